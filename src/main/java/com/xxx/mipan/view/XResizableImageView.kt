/*
 * Makes an ImageView's height follow its width by a ratio taken from the XResizableImageView
 * styleable or from setHScale. With no ratio it measures like a plain ImageView, and the class is
 * open so subclasses inherit this sizing.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.mipan.hgshequ.R

open class XResizableImageView : ImageView {

    private var ratio: Float? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.XResizableImageView)
                ?: return

        // Only a positive attribute value is stored; zero or an absent attribute leaves normal
        // measuring.
        val ratio = ta.getFloat(0, 0f)
        if (ratio > 0) {
            this.ratio = ratio
            invalidate()
        }
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var heightMeasureSpec = heightMeasureSpec
        val ratio = this.ratio
        if (ratio != null) {
            // For example, width 600 and ratio 1.5 give an exact height of 900.
            val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
            val height = width * ratio
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        invalidate()
    }

    /**
     * Unlike the attribute path, any value is accepted here, and it is only read on the next
     * measure pass.
     */
    fun setHScale(scale: Float) {
        ratio = scale
    }
}
