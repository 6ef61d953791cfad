/*
 * RelativeLayout that can force its height from its width using an aspect ratio read from XML;
 * without a positive ratio it measures like a plain RelativeLayout.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.mipan.hgshequ.R

class XResizableRelativeLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var aspectRatio: Float? = null
    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        if (context != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.XResizableRelativeLayout)
            if (typedArray != null) {
                // Index 0 is the first styleable attribute, and a missing or non-positive value
                // leaves aspectRatio null.
                val attrValue = typedArray.getFloat(0, 0f)
                if (attrValue > 0) {
                    aspectRatio = attrValue
                    invalidate()
                }
                typedArray.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (aspectRatio != null) {
            val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
            // Height is width × ratio, truncated: a width of 1080 with a ratio of 0.5 gives an
            // exact height of 540.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (width * aspectRatio!!).toInt(),
                MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        invalidate()
    }

    /**
     * This block sits after the aspectRatio declaration, so the value read here is not reset to
     * null by that property's initializer.
     */
    init {
        readAttributes(context, attrs)
    }
}
