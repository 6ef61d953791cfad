/*
 * Builds a settings-style row: attributes are read into fields first, then a layout is inflated
 * and its left icon, title, subtitle and right icon views are filled from those fields. After
 * construction only the subtitle can be changed, through setSubtitle, setGraySubtitle or the
 * exposed subtitleView.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mipan.hgshequ.R
import com.mipan.hgshequ.R.styleable

class MyItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private lateinit var mIvLeftIcon: ImageView
    private var leftIcon: Drawable? = null

    private lateinit var mTvTitle: TextView
    private var title: String? = null

    private lateinit var mTvSubtitle: TextView
    private var subtitle: String? = null
    private var subtitleColor = Color.parseColor("#FF909399")

    private lateinit var mIvRightIcon: ImageView
    private var rightIcon: Drawable? = null

    /**
     * Assigned in init from mTvSubtitle, so it must follow initViews; reading the lateinit field
     * earlier would throw.
     */
    val subtitleView: TextView

    init {
        initViews(context, attrs)
        subtitleView = mTvSubtitle
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Indices read: 0 left icon, 1 right icon, 2 subtitle, 3 subtitle colour, 4 title.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.MyItemView)
        this.leftIcon = typedArray.getDrawable(0)
        this.title = typedArray.getString(4)
        this.subtitle = typedArray.getString(2)
        this.subtitleColor = typedArray.getColor(
            3,
            Color.parseColor("#FF909399")
        )
        this.rightIcon = typedArray.getDrawable(1)
        typedArray.recycle()
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)

        val view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true)
        mIvLeftIcon = view.findViewById(R.id.iv_item_left_icon)
        mTvTitle = view.findViewById(R.id.tv_item_title)
        mTvSubtitle = view.findViewById(R.id.tv_item_subtitle)
        mIvRightIcon = view.findViewById(R.id.iv_item_right_icon)

        // Only the left icon collapses when absent; the title, subtitle and right icon are shown
        // even when their attribute was missing, with empty text or no image.
        if (this.leftIcon == null) {
            mIvLeftIcon.visibility = View.GONE
        } else {
            mIvLeftIcon.visibility = View.VISIBLE
            mIvLeftIcon.setImageDrawable(this.leftIcon)
        }

        mTvTitle.visibility = View.VISIBLE
        mTvTitle.text = this.title

        mTvSubtitle.visibility = View.VISIBLE
        mTvSubtitle.text = this.subtitle
        mTvSubtitle.setTextColor(this.subtitleColor)

        mIvRightIcon.visibility = View.VISIBLE
        mIvRightIcon.setImageDrawable(this.rightIcon)
    }

    fun setGraySubtitle(subtitleText: String?) {
        // Text is set first and the colour after; because setSubtitle never resets the colour,
        // later setSubtitle calls keep this gray.
        setSubtitle(subtitleText)
        mTvSubtitle.setTextColor(Color.parseColor("#FFC0C4CC"))
    }

    fun setSubtitle(subtitleText: String?) {
        mTvSubtitle.visibility = View.VISIBLE
        mTvSubtitle.text = subtitleText
    }
}
