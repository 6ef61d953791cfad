/*
 * Replaces all four compound drawables of a TextView with one resource on the left, at its
 * intrinsic size.
 */
package com.xxx.common.ui

import android.widget.TextView
import androidx.annotation.DrawableRes

object PriceIconHelper {
    /**
     * Shows the currency icon at the left of the price text.
     */
    fun setPriceIcon(textView: TextView, @DrawableRes iconRes: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }
}
