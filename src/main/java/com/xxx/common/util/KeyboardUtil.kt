/*
 * Fetches the input method service from the view's context and hands it the view's window token; a
 * failed cast skips the call.
 */
package com.xxx.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    /**
     * Hides the soft keyboard shown for the window that holds the given view.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
