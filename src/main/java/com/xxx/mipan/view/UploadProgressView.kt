/*
 * Draws a circular upload indicator: a thin translucent ring plus a translucent filled wedge
 * starting at twelve o'clock that shrinks as progress rises. onMeasure sizes the view, onLayout
 * caches the centre and radius from the measured size, and onDraw combines those cached values
 * with the current sweep angle, which setProgress updates before requesting a redraw.
 */
package com.xxx.mipan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class UploadProgressView : View {

    companion object {
        /**
         * Edge length in pixels used when the parent imposes no size, and the upper bound under
         * AT_MOST.
         */
        private const val DEFAULT_SIZE = 200
    }

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private val center = Point()
    private val ringPaint = Paint()
    private val progressPaint = Paint()

    private var radius: Int = 0

    /**
     * Starts just short of a full circle, so before any setProgress call nearly the whole wedge is
     * drawn.
     */
    private var sweepAngle = 359f

    /**
     * For example, AT_MOST 150 gives 150, AT_MOST 500 gives 200, EXACTLY 500 gives 500, and
     * UNSPECIFIED gives 200.
     */
    private fun measureDimension(requestDimension: Int): Int {

        return when (MeasureSpec.getMode(requestDimension)) {

            MeasureSpec.EXACTLY -> MeasureSpec.getSize(requestDimension)

            MeasureSpec.AT_MOST -> min(DEFAULT_SIZE, MeasureSpec.getSize(requestDimension))

            else -> DEFAULT_SIZE
        }
    }

    private fun initPaints() {
        ringPaint.isAntiAlias = true
        ringPaint.style = Paint.Style.STROKE
        ringPaint.color = Color.parseColor("#55000000")
        ringPaint.strokeWidth = 6f

        progressPaint.isAntiAlias = true
        progressPaint.color = Color.parseColor("#55000000")
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Pulling the radius in by half the 6-pixel stroke keeps the ring's outer edge inside the
        // smaller dimension.
        canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius - 3f, ringPaint)

        val rectF = RectF(10f, 10f, measuredWidth - 10f, measuredHeight - 10f)

        // The wedge is inset 10 pixels on every side and filled from the centre, because the
        // progress paint keeps its default fill style; it sweeps clockwise from the top.
        canvas.drawArc(rectF, -90f, sweepAngle, true, progressPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Centre and radius are recomputed only when the bounds change; onDraw relies on these
        // cached values.
        if (changed) {
            val width = measuredWidth // 获取宽度
            val height = measuredHeight // 获取高度
            radius = min(width, height) / 2
            center.set(width / 2, height / 2) // 圆心坐标
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(heightMeasureSpec))
    }

    fun setProgress(progress: Float) {
        // The sweep is the remaining fraction: progress 0.25 gives 270 degrees and 1 gives 0,
        // which hides the wedge.
        sweepAngle = 360f * (1f - progress)
        invalidate()
    }

}
