/*
 * Formats epoch milliseconds as date-time or date strings, building a new SimpleDateFormat on each
 * call with the default locale and time zone.
 */
package com.xxx.common.util

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    /**
     * format对应的日期，结果为yyyy-MM-dd HH:mm
     */
    fun formatDateTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
            .getDefault()).format(timeMillis)

    /**
     * format对应的日期，结果为yyyy-MM-dd
     */
    fun formatDate(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale
            .getDefault()).format(timeMillis)
}
