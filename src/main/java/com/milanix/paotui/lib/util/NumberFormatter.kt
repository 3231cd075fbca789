package com.milanix.paotui.lib.util

import java.util.Locale

/**
 * Number and time texts.
 */
class NumberFormatter {

    /** A count of seconds as "mm:ss", or "HH:mm:ss" from one hour on; negative counts as 0. */
    fun formatSeconds(seconds: Long): String {
        val total = if (seconds < 0) 0 else seconds
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }

    fun formatSeconds(seconds: Int): String = formatSeconds(seconds.toLong())

    companion object {
        @JvmStatic
        val instance: NumberFormatter by lazy { NumberFormatter() }

        fun formatSeconds(seconds: Long): String = instance.formatSeconds(seconds)

        fun formatSeconds(seconds: Int): String = instance.formatSeconds(seconds.toLong())

        /**
         * A millisecond time as text: style 1 "yyyy-MM-dd HH:mm:ss", any other style "yyyy-MM-dd".
         */
        @JvmStatic
        fun formatTime(millis: Long, style: Int): String {
            val pattern = if (style == 1) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
            return java.text.SimpleDateFormat(pattern, Locale.CHINA).format(java.util.Date(millis))
        }

        /** [value] with at most two decimals and no trailing zeros: 2.5 -> "2.5", 3.0 -> "3". */
        @JvmStatic
        fun formatDecimal(value: Double): String {
            if (value.isNaN() || value.isInfinite()) return "0"
            return java.math.BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString()
        }
    }
}
