/*
 * Filters typed text for an amount field: unsigned digits with one decimal point, at most two
 * decimals, at most nine characters before a point is typed, and no digit straight after a lone
 * leading zero.
 */
package com.xxx.mipan.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

class AmountKeyListener : DigitsKeyListener(false, true) {
    private val maxDecimalDigits = 2
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // DigitsKeyListener drops what it refuses (other characters, a second decimal point); what
        // it leaves goes through the checks below.
        val digits = super.filter(source, start, end, dest, dstart, dend)
        // A replacement from the superclass is run through this filter again, so the rules below
        // also apply to it.
        if (digits != null) return filter(digits, 0, digits.length, dest, dstart, dend)
        val inputLength = end - start
        //输入的文字
        if (source.toString() == "." && dstart == 0) {
            // A point typed at the very start becomes "0.", so the field never begins with a bare
            // point.
            return "0."
        }
        if (source.toString() != "." && dest.toString() == "0") {
            // With "0" already entered, only a point is accepted, which blocks entries like "05".
            return ""
        }

        //没有小数点且已满9位时，只能输入小数点
        if ((dest?.length ?: 0) >= 9 &&
            (dest == null || !dest.contains(".")) &&
            source.toString() != "."
        ) {
            return ""
        }
        //已经输入的长度
        val destLength = if (dest != null) {
            dest.length
        } else {
            0
        }

        //首先寻找是否含有小数点
        var hasDot = false
        var dotIndex = 0
        // Only a point before the cursor counts here, and dotIndex records where it is.
        for (i in 0 until dstart) {
            if (dest != null) {
                if (dest[i] == '.') {
                    hasDot = true
                    dotIndex = i
                    break
                }
            }
        }
        if (hasDot) {
            //小数点后的位数加上此次输入的长度
            val decimalCount = (destLength - (dotIndex + 1)) + inputLength

            if (decimalCount > maxDecimalDigits) {
                //验证小数位精度是否正确
                return ""
            } else {
                return SpannableStringBuilder(source, start, end)
            }
        }

        //如果没有小数点，查看此次输入有没有小数点
        for (i in start until end) {
            if (source != null) {
                if (source[i] == '.') {
                    //获取光标位置到最后的字符串
                    val decimalCount = (destLength - dend) + (end - (i + 1))

                    if (decimalCount > maxDecimalDigits) {
                        //验证小数位精度是否正确
                        return ""
                    }
                    break
                }
            }
        }
        return SpannableStringBuilder(source, start, end)
    }
}
