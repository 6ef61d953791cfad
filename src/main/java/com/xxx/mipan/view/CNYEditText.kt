/*
 * Single-line decimal input filtered by AmountKeyListener. getPrice parses the trimmed text and
 * returns 0.0 when parsing fails, for example with "" or ".".
 */
package com.xxx.mipan.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

class CNYEditText(context: Context?, attrs: AttributeSet?) :
        EditText(context, attrs) {

    init {
        maxLines = 1
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        filters = arrayOf<InputFilter>(AmountKeyListener())
    }

    fun getPrice(): Double {
        return try {
            text.toString().trim().toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

}
