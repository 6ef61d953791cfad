/*
 * Turns a millisecond count into clock text: HH:MM:SS when there is at least one whole hour, MM:SS
 * otherwise, with every field zero-padded to two digits, and "-" for more than 24 hours.
 */
package com.xxx.videoplayerlibrary

object TimeFormatter {
    fun formatDuration(durationMs: Long): String {
        val result = StringBuffer()
        val hour = durationMs / (60 * 60 * 1000)
        if (0L != hour) {
            when (hour) {
                in 1..9 -> {
                    result.append("0")
                    result.append(hour)
                    result.append(":")
                }
                in 10..24 ->{
                    result.append(hour)
                    result.append(":")
                }
                else -> return "-"
            }
        }
        // Minutes come from what is left after the whole hours. For example, 3,725,000 ms gives
        // hour 1, minute 2 and second 5, so the result is "01:02:05".
        val minute = (durationMs - hour * (60 * 60 * 1000)) / (60 * 1000)
        when (minute) {
            in 0..9 -> {
                result.append("0")
                result.append(minute)
                result.append(":")
            }
            in 10..60 -> {
                result.append(minute)
                result.append(":")
            }
        }
        val second = (durationMs - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000
        when (second) {
            in 0..9 -> {
                result.append("0")
                result.append(second)
            }
            in 10..60 -> {
                result.append(second)
            }
        }
        return result.toString()
    }

}
