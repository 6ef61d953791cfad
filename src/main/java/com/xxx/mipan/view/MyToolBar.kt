/*
 * Builds a toolbar with a left icon button, a centred title and a right slot that holds either an
 * icon button or a text, all configured from XML attributes read before the layout is inflated.
 * Views whose attribute is missing keep whatever visibility the layout gives them. Callers attach
 * click listeners and change the title after construction through the public methods.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.mipan.hgshequ.R
import com.mipan.hgshequ.R.styleable

//此类为自定义控件
class MyToolBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    //左侧icon
    private var leftIcon: Drawable? = null
    private var leftIconButton: ImageButton? = null
    //中间title
    private var title: String? = null
    private var titleColor = Color.BLACK
     private var titleView: TextView? = null
    //右侧图片(可选择隐藏)
    private var rightIcon: Drawable? = null
    private var rightIconButton: ImageButton? = null
     //右侧文字(可选择隐藏)
    private var rightText: String? = null
    private var rightTextColor = Color.BLACK
    private var rightTextView: TextView? = null


    init {
        initViews(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Indices read: 0 left icon, 1 right icon, 2 right text, 3 right text colour, 4 title, 5
        // title colour; both colours default to black.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.MyToolBar)
        this.leftIcon = typedArray.getDrawable(0)

        this.title = typedArray.getString(4)
        this.titleColor =
            typedArray.getColor(5, Color.BLACK)

        this.rightIcon = typedArray.getDrawable(1)
        this.rightText = typedArray.getString(2)
        this.rightTextColor =
            typedArray.getColor(3, Color.BLACK)

        typedArray.recycle()
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)

        val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true)
        leftIconButton = inflatedView.findViewById(R.id.ib_toolbar_left_icon)
        titleView = inflatedView.findViewById(R.id.tv_toolbar_title)
        rightIconButton = inflatedView.findViewById(R.id.ib_toolbar_right_icon)
        rightTextView = inflatedView.findViewById(R.id.tv_toolbar_right_text)

        if (this.leftIcon != null) {
            leftIconButton?.visibility = View.VISIBLE
            leftIconButton?.setImageDrawable(this.leftIcon)
        }


        titleView?.let {
            it.visibility = View.VISIBLE
            it.text = this.title
            it.setTextColor(titleColor)
        }

        // The right icon and right text exclude each other; when both attributes are set, the text
        // block runs second, so the text is shown and the icon hidden.
        if (this.rightIcon != null) {
            this.rightIconButton?.visibility = View.VISIBLE
            rightIconButton?.setImageDrawable(this.rightIcon)
            rightTextView?.visibility = View.GONE
        }

        if (this.rightText != null) {
            rightTextView?.visibility = View.VISIBLE
            this.rightTextView?.text = this.rightText
            this.rightTextView?.setTextColor(rightTextColor)
            rightIconButton?.visibility = View.GONE
        }

    }

    /**
     * Listeners go to the views found at inflation; passing null removes a listener set earlier.
     */
    public fun setOnLeftIconClickListener(listener: OnClickListener?) {
        this.leftIconButton?.setOnClickListener(listener)
    }

    public fun setOnRightIconClickListener(listener: OnClickListener?) {
        this.rightIconButton?.setOnClickListener(listener)
    }

    public fun setOnRightTextClickListener(listener: OnClickListener?) {
        this.rightTextView?.setOnClickListener(listener)
    }

    /**
     * Only the text changes; the colour set from attributes stays.
     */
    public fun setTitle(title: String){
        this.titleView?.text = title
    }
}
