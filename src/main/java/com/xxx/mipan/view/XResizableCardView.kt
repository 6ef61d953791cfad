/*
 * Makes a CardView's height follow its width by a ratio read from the XResizableCardView
 * styleable. Without a positive ratio it measures like a normal CardView.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.mipan.hgshequ.R

class XResizableCardView : CardView {

    private var ratio: Float? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        context ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.XResizableCardView)
        ta ?: return
        // Index 0 is the styleable's first attribute; zero, negative or absent values leave ratio
        // null.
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
            // The height is forced exact as width times ratio, truncated: width 400 with ratio
            // 0.75 gives 300, and width 333 with ratio 0.5 gives 166.
            val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
            val height = width * ratio
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        invalidate()
    }
}
