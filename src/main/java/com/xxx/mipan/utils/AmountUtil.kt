/*
 * Formats and computes decimal amounts that are held as strings. The plain and two-digit
 * formatters round through DecimalFormat. The four- and six-digit formatters cut extra fraction
 * digits from the text, and pad through DecimalFormat only when the input is shorter. Arithmetic
 * runs on BigDecimal, so the exact decimal value of the input is kept. Parse failures are caught
 * and replaced by a fixed fallback such as "0", not thrown.
 */
package com.xxx.mipan.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat

/**
 * 数字处理工具
 *
 */
object AmountUtil {

    private val TAG = AmountUtil::class.java.simpleName

    /**
     * 最多保留6位小数
     */
    fun formatAmount(amount: String?): String {
        if (TextUtils.isEmpty(amount))
            return "0"
        try {
            // The pattern has no grouping separator and at most six fraction digits, and it drops
            // trailing zeros. For example, "2.50" gives "2.5" and "1.2345678" rounds to
            // "1.234568". Text that BigDecimal cannot parse falls to the catch and gives "0".
            val digit = DecimalFormat("###################.######")
            val bigDecimal = BigDecimal(amount)

            return digit.format(bigDecimal)
        } catch (e: Exception) {
            return "0"
        }

    }

    /**
     * 格式为2位小数，不足的补 0
     */
    fun formatAmount2(amount: String?): String {
        var amount = amount
        if (amount == null || TextUtils.isEmpty(amount))
            return "0.00"
        try {
            amount = amount.trim()
            val doubleAmount: Double
            try {
                // The input is parsed as a Double, so forms such as "1e3" are accepted and end up
                // as "1000.00". For example, "3" gives "3.00" and "0.5" gives "0.50".
                amount = java.lang.Double.valueOf(amount).toString()
                doubleAmount = java.lang.Double.valueOf(amount)
            } catch (e: Exception) {
                return "0.00"
            }

            val digit = DecimalFormat("#0.00")

            return digit.format(doubleAmount)
        } catch (e: Exception) {
            return "0.00"
        }

    }

    /**
     * 格式为4位小数，多余的截掉
     */
    fun formatAmount4(amount: String?): String {
        if (amount == null || TextUtils.isEmpty(amount))
            return "0.0000"
        try {
            val index = amount.indexOf(".", 0, false)
            // The text is cut when the point has four or more digits after it. For example,
            // "1.234567" has index 1 and length 8, so it becomes "1.2345". Shorter fractions are
            // padded by the formatter, so "1.2" gives "1.2000".
            if (-1 != index && amount.length - index > 4) {
                return amount.substring(0, index + 4 + 1)
            }
            val aDouble = java.lang.Double.valueOf(amount)
            val digit = DecimalFormat("#0.0000")

            return digit.format(aDouble)
        } catch (e: Exception) {
            e.printStackTrace()
            return "0.0000"
        }

    }


    /**
     * 格式为6位小数，多余的截掉
     */
    fun formatAmount6(amount: String?): String {
        if (amount == null || TextUtils.isEmpty(amount))
            return "0.000000"
        try {
            val index = amount.indexOf(".", 0, false)
            // The same textual cut is applied at six digits. For example, "0.12345678" becomes
            // "0.123456", with no rounding.
            if (-1 != index && amount.length - index > 6) {
                return amount.substring(0, index + 6 + 1)
            }
            val aDouble = java.lang.Double.valueOf(amount)
            val digit = DecimalFormat("#0.000000")

            return digit.format(aDouble)
        } catch (e: Exception) {
            e.printStackTrace()
            return "0.000000"
        }

    }

    /**
     * 输入金额时，格式化  (int.double)
     *
     */
    fun formatAmountInputting(amount: String): String {
        try {
            val value = amount.toDouble()
            // A zero value is returned exactly as typed, so "0.00" keeps the zeros that the
            // formatter at the end would drop.
            if (value == 0.0) {
                return amount
            }
        } catch (e: Exception) {

        }

        if (TextUtils.isEmpty(amount))
            return ""
        // A leading point gets a zero prefix, so ".5" becomes "0.5".
        if (amount.startsWith("."))
            return "0$amount"
        // A trailing point is kept as it is, because the formatter would strip it while the user
        // is still typing.
        if (amount.endsWith("."))
            return amount
        var numbers = amount
        val index = numbers.indexOf(".", 0, false)
        // Digits beyond six after the point are cut before formatting. For example, "1.1234567"
        // becomes "1.123456". Text that cannot be parsed returns an empty result.
        if (-1 != index && numbers.length - index > 6) {
            numbers = numbers.substring(0, index + 6 + 1)
        }
        try {
            val digit = DecimalFormat("###################.######")

            return digit.format(numbers.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * 获取两个string之间数学计算 相除
     *
     */
    fun divide(s1: String, s2: String): String {
        var mathResult: String
        try {
            val bg1 = BigDecimal(s1)
            val bg2 = BigDecimal(s2)
            // Quotients that never end, such as 1/3, are rounded to 34 significant digits; division
            // by zero throws and is caught, giving "0".
            mathResult = bg1.divide(bg2, MathContext.DECIMAL128).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            mathResult = "0"
        }

        return mathResult
    }

    /**
     * 获取两个string之间数学计算 相加
     *
     */
    fun add(s1: String, s2: String): String {
        var mathResult: String
        try {
            val bg1 = BigDecimal(s1)
            val bg2 = BigDecimal(s2)
            // The result keeps the larger scale of the two inputs, so "1.10" plus "2.2" gives
            // "3.30". Non-numeric text gives "0".
            mathResult = bg1.add(bg2).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            mathResult = "0"
        }

        return mathResult
    }

    /**
     * 获取两个string之间数学计算 相乘
     *
     */
    fun multiply(s1: String?, s2: String?): String {
        var mathResult: String
        try {
            // A null argument makes the BigDecimal constructor throw, and the catch turns that
            // into "0". The scales add, so "1.5" times "2.00" gives "3.000".
            val bg1 = BigDecimal(s1)
            val bg2 = BigDecimal(s2)
            mathResult = bg1.multiply(bg2).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            mathResult = "0"
        }

        return mathResult
    }

    /**
     * 获取两个string之间数学计算 减法
     *
     */
    fun subtract(s1: String, s2: String): String {
        var mathResult: String
        try {
            val bg1 = BigDecimal(s1)
            val bg2 = BigDecimal(s2)
            // Non-numeric text in either argument gives "0" instead of an exception.
            mathResult = bg1.subtract(bg2).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            mathResult = "0"
        }

        return mathResult
    }
}
