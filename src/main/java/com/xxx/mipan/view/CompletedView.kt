/*
 * Draws a circular progress indicator. It fills a circle, strokes a full background ring and, when
 * progress is above 0, strokes a clockwise arc from the top with a centred percentage label.
 * Colors, sizes and the starting progress are read from styled attributes once, and the Paints are
 * built from those values in init. setProgress stores the new value and posts a redraw, and onDraw
 * reads it on the next pass. Progress is not clamped, so any value of 100 or more draws a full
 * ring.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.mipan.hgshequ.R

class CompletedView(context: Context, attrs: AttributeSet) :
        View(context, attrs) {

    private lateinit var textPaint: Paint
    private lateinit var ringPaint: Paint
    private lateinit var ringPaintBg: Paint
    private lateinit var circlePaint: Paint

    private var circleColor = 0
    private var ringColor = 0
    private var ringBgColor = 0

    private var radius = 0f
    private var strokeWidth = 0f

    private var progress = 0
    private var textSize = 0f
    private var textColor = 0
    private var textHeight = 0f

    init {
        // Attributes must be read first because initPaints copies the colors, stroke width and
        // text size into the Paints.
        initAttributes(context, attrs)
        initPaints()
    }

    private fun initPaints() {
        circlePaint = Paint().apply {
            isAntiAlias = true
            color = circleColor
            style = Paint.Style.FILL
        }

        ringPaintBg = Paint().apply {
            isAntiAlias = true
            color = ringBgColor
            style = Paint.Style.STROKE
            strokeWidth = this@CompletedView.strokeWidth
        }

        ringPaint = Paint().apply {
            isAntiAlias = true
            color = ringColor
            style = Paint.Style.STROKE
            strokeWidth = this@CompletedView.strokeWidth
        }

        textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = textColor
            textSize = this@CompletedView.textSize
        }

        textPaint.fontMetrics?.run {
            // Rounds the font height up, for example ascent -9.3 and descent 2.4 give 11.7, stored
            // as 12.
            textHeight = Math.ceil((descent - ascent).toDouble()).toInt().toFloat()
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0).run {
            // Attributes are read by raw index 0 to 7, so this order must match the
            // TasksCompletedView styleable.
            radius = getDimension(1, 150f)
            circleColor = getColor(0, Color.WHITE)
            ringBgColor = getColor(2, Color.WHITE)
            ringColor = getColor(3, Color.WHITE)
            strokeWidth = getDimension(4, 10f)
            progress = getInteger(7, 0)
            textSize = getDimension(6, 10f)
            textColor = getColor(5, Color.WHITE)
            // This must come after the last read, because the typed array cannot be used once it
            // is recycled.
            recycle()
        }
    }

    /**
     * Kept as fields and refilled on each draw so onDraw creates no new rectangles.
     */
    private val ringBounds = RectF()
    private val progressBounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // Integer division, so a width of 301 gives a centerX of 150.
        val centerX = width / 2
        val centerY = height / 2
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, circlePaint)
        ringBounds.run {
            left = (centerX - radius)
            top = (centerY - radius)
            // This equals centerX + radius, so centerX 150 and radius 100 give bounds from 50 to
            // 250. The stroke is centred on that edge.
            right = radius * 2 + (centerX - radius)
            bottom = radius * 2 + (centerY - radius)
        }
        canvas.drawArc(ringBounds, 0f, 360f, false, ringPaintBg)
        // At 0 or below, only the circle and background ring are drawn, with no arc and no text.
        if (progress > 0) {
            // The arc starts at -90 degrees, which is the top. Progress 25 sweeps 25/100*360 = 90
            // degrees, clockwise to the 3 o'clock point.
            progressBounds.run {
                left = (centerX - radius)
                top = (centerY - radius)
                right = radius * 2 + (centerX - radius)
                bottom = radius * 2 + (centerY - radius)
            }
            // 根据进度画圆弧
            canvas.drawArc(progressBounds, -90f, (1f * progress / 100 * 360), false, ringPaint)
            // 画进度文字
            val percent = "$progress%"
            // The text is centred horizontally by half its measured width. The baseline sits
            // textHeight/4 below the centre, so a height of 12 puts it 3 px down.
            canvas.drawText(percent,
                    (centerX - (textPaint.measureText(percent, 0, percent.length) / 2)),
                    (centerY + textHeight / 4), textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 300 is used for AT_MOST and UNSPECIFIED modes, even when an AT_MOST limit is smaller.
        var width = 300
        var height = 300

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize
        }

        setMeasuredDimension(width, height)
    }

    /**
     * 设置当前进度
     */
    fun setProgress(progress: Int) {
        // postInvalidate lets this be called off the UI thread. Negative values hide the arc and
        // label.
        this.progress = progress
        postInvalidate()
    }
}
