/*
 * Shows a key and a value in two AutofitTextViews inflated from a layout, with the key text, value
 * text, value colour and value size taken from XML attributes once at construction. The public
 * getters and setters work on the views directly, so the private fields only record the attribute
 * values read at start.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.mipan.hgshequ.R
import com.mipan.hgshequ.R.styleable
import me.grantland.widget.AutofitTextView

class KeyValueView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var keyText: String? = null
    private var valueText: String? = null
    private var valueTextColor: Int =
        Color.parseColor("#606266")
    private var valueTextSize: Float = -1f

    init {
        // Inflating must come before initAttributes, because that method looks up tv_key and
        // tv_value with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_key_value, this, true)
        initAttributes(context, attrs)
    }

    private fun initAttributes(
        context: Context,
        attrs: AttributeSet?
    ) {
        // Attributes are read by index: 0 key text, 1 value text, 2 value colour, 3 value size in
        // pixels; a missing string gives null and leaves that text empty.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.KeyValueView)
        this.keyText = typedArray.getString(0)
        findViewById<AutofitTextView>(R.id.tv_key).text = keyText
        this.valueText = typedArray.getString(1)
        findViewById<AutofitTextView>(R.id.tv_value).text = valueText
        this.valueTextColor = typedArray.getColor(
            2, Color.parseColor("#606266")
        )
        findViewById<AutofitTextView>(R.id.tv_value).setTextColor(valueTextColor)
        this.valueTextSize =
            typedArray.getDimension(
                3,
                -1f
            )
        // -1 means no value text size was set in the layout
        if (-1F != valueTextSize) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without
            // further scaling.
            findViewById<AutofitTextView>(R.id.tv_value).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.valueTextSize)
        }
        typedArray.recycle()
    }


    fun getKeyText(): String {
        // Reads the shown text and trims surrounding whitespace, so " 12 " comes back as "12"; a
        // null text set earlier reads back as an empty string.
        return findViewById<AutofitTextView>(R.id.tv_key).text.toString().trim()
    }

    fun setKeyText(keyText: String?) {
        findViewById<AutofitTextView>(R.id.tv_key).text = keyText
    }

    fun setKeyTextSize(sizeInPx: Float) {
        findViewById<AutofitTextView>(R.id.tv_key).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx)
    }

    fun getValueText(): String {
        return findViewById<AutofitTextView>(R.id.tv_value).text.toString().trim()
    }

    fun setValueText(valueText: String?) {
        findViewById<AutofitTextView>(R.id.tv_value).text = valueText
    }

    fun setValueTextColor(valueTextColor: Int) {
        findViewById<AutofitTextView>(R.id.tv_value).setTextColor(valueTextColor)
    }

    fun setValueTextSize(sizeInPx: Float) {
        findViewById<AutofitTextView>(R.id.tv_value).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx)
    }
}
