/*
 * Inflates a radio-group bottom bar into this layout. It exposes the group's checked-change
 * listener, selection by index, and the index of the checked child.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.mipan.hgshequ.R
import kotlinx.android.synthetic.main.view_bottom_navigation.view.*

class BottomNavigationView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this, true)
    }

    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) {
        mRadioGroup?.setOnCheckedChangeListener(listener)
    }

    // Only 0 and 1 are handled, and any other index is ignored.
    fun setSelectedItem(index: Int) {
        when (index) {
            0 -> mRadioButtonHome?.isChecked = true
            1 -> mRadioButtonMe?.isChecked = true
        }
    }

    // Returns the position of the first checked child, or 0 when none is checked or the group is
    // missing. The cast throws if a child is not a RadioButton.
    fun getCurrentIndex(): Int {
        val length = mRadioGroup?.childCount ?: 0
        (0 until length).forEach {
            if ((mRadioGroup?.getChildAt(it) as RadioButton).isChecked) {
                return it
            }
        }
        return 0
    }
}
