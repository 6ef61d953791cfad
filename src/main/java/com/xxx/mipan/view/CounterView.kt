/*
 * A numeric stepper with a minus button, a plus button and a text field between them, inflated
 * from view_counter into this layout. Clicks and typed edits both read the field through getCount
 * and keep the value within 0..maxCount. Clicks clamp before they write. The text watcher clamps
 * text after it changes, and it is registered only while the view is attached to a window.
 * setMaxCount also lowers the current value to the new limit.
 */
package com.xxx.mipan.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.mipan.hgshequ.R
import kotlinx.android.synthetic.main.view_counter.view.*

/**
 * 计数器控件，带减号、加号按钮和中间的数字框
 */
class CounterView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener,
    TextWatcher {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching with true makes the inflated children part of this view, and the synthetic
        // ib_reduce, ib_add and et_count lookups depend on that.
        LayoutInflater.from(context).inflate(R.layout.view_counter, this, true)

        // Both buttons share onClick, which tells them apart by identity.
        ib_reduce.setOnClickListener(this)
        ib_add.setOnClickListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Setting text here calls this method again, but the new value is then in range, so the second
    // pass changes nothing. Text that getCount cannot parse reads as 0 and is left unchanged, so
    // an emptied field stays empty.
    override fun afterTextChanged(s: Editable?) {
        val count = getCount()
        when {
            count < 0 -> {
                et_count.setText(0.toString())
            }

            count > maxCount -> {
                et_count.setText(maxCount.toString())
            }

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ib_reduce -> {
                // Example: at 0, a tap gives -1, so the field is set to 0 instead.
                val count = getCount().minus(1)
                if (count < 0) {
                    et_count.setText(0.toString())
                } else {
                    et_count.setText(count.toString())
                }
            }

            ib_add -> {
                // Example: with maxCount 99 and a value of 99, a tap gives 100, so the field stays
                // at 99.
                val count = getCount().plus(1)
                if (count > maxCount) {
                    et_count.setText(maxCount.toString())
                } else {
                    et_count.setText(count.toString())
                }
            }

            else -> {
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Text set while detached, for example through setCount, is not clamped until a later edit
        // or tap.
        et_count.addTextChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        et_count.removeTextChangedListener(this)
    }

    /**
     * 获取控件内数字的值
     */
    fun getCount(): Int {
        // toInt throws on empty text, non-digit text or numbers outside the Int range, and each of
        // these reads as 0.
        return try {
            et_count.text.toString().toInt()
        } catch (ignore: Exception) {
            0
        }
    }

    /**
     * 设置数字框内数字的值
     */
    fun setCount(count: Int) {
        // No clamping happens here; when the view is attached, the watcher brings setCount(150)
        // down to 99 under the default limit.
        et_count.setText(count.toString())
    }

    /**
     * Each CounterView keeps its own limit.
     */
    private var maxCount = 99

    /**
     * 设置加号最大值
     */
    fun setMaxCount(max: Int) {
        // A negative limit becomes 0, so the allowed range is never empty.
        maxCount = if (max < 0) {
            0
        } else {
            max
        }
        // Example: a value of 50 becomes 20 after setMaxCount(20).
        if (getCount() > maxCount) {
            et_count.setText(maxCount.toString())
        }
    }
}
