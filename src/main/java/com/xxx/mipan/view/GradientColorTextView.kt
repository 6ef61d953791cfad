/*
 * Draws its text on one line, filled with a horizontal two-color gradient that spans the measured
 * width and centered using the text's bounding box.
 */
package com.xxx.mipan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

/**
 * 文字渐变的TextView方法
 */
@SuppressLint("AppCompatCustomView")
class GradientColorTextView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {
    private var viewWidth = 0
    private var paint: Paint? = null
    private var gradient: LinearGradient? = null
    private val textBounds = Rect()
    /**
     * 在onMeasure方法之后
     * @param canvas
     */
    override fun onDraw(canvas: Canvas?) {
        // The gradient is rebuilt on each draw from the current width, so it follows size changes.
        viewWidth = measuredWidth
        paint = getPaint()
        val text = text.toString()
        paint?.getTextBounds(text, 0, text.length, textBounds)
        val color = intArrayOf(Color.parseColor("#FFFF3BD8"), Color.parseColor("#FF7200FF"))
        //实例化一个线性渐变
        gradient = LinearGradient(
            0f,
            0f,
            viewWidth.toFloat(),
            0f,
            color,
            null,
            Shader.TileMode.REPEAT
        )
        paint?.let {
            // The shader replaces the paint's solid text color.
            it.setShader(gradient)
            //设置给TextPaint文本画笔
        }
        // Only this text is drawn, since super.onDraw is never called. Example: with a width of
        // 200 and text 80 wide, x is 60; with a height of 100 and bounds 30 high, the baseline y
        // is 65.
        canvas?.drawText(
            text, ((measuredWidth / 2) - (textBounds.width() / 2)).toFloat(),
            ((measuredHeight / 2) + (textBounds.height() / 2)).toFloat(), paint!!
        )
    }
}
