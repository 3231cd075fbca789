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
        /** A Chinese mobile number: eleven digits, the first 1. */
        @JvmStatic
        fun isValidPhone(phone: String?): Boolean =
            phone != null && phone.length == 11 && phone[0] == '1' && phone.all { it.isDigit() }

        /**
         * A Chinese ID number: seventeen digits and, last, their ISO 7064 check character
         * (a digit or X).
         */
        @JvmStatic
        fun isValidIdNumber(number: String?): Boolean {
            if (number == null || number.length != 18 || !number.take(17).all { it.isDigit() }) return false
            val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
            val sum = (0 until 17).sumOf { (number[it] - '0') * weights[it] }
            return number[17].uppercaseChar() == "10X98765432"[sum % 11]
        }

        /** A text that says something: not null, not only blanks. */
        @JvmStatic
        fun isValid(text: String?): Boolean = !text.isNullOrBlank()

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

        /** A money amount given as text with two decimals, e.g. "12.5" -> "12.50"; null or a non-number "0.00". */
        @JvmStatic
        fun formatNumber(amount: String?): String {
            val value = amount?.trim()?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
            return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()
        }

        /** [value] with at most two decimals and no trailing zeros: 2.5 -> "2.5", 3.0 -> "3". */
        @JvmStatic
        fun formatDecimal(value: Double): String {
            if (value.isNaN() || value.isInfinite()) return "0"
            return java.math.BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString()
        }
        /** A mainland mobile number: 11 digits from 1 (spaces and dashes aside). */
        @JvmStatic
        fun isMobilePhone(phone: String?): Boolean = MOBILE.matches(digitsOf(phone))

        /** The same as [isMobilePhone]. */
        @JvmStatic
        fun isPhoneNumber(phone: String?): Boolean = isMobilePhone(phone)

        /** The same as [isMobilePhone]. */
        @JvmStatic
        fun isMobileNumber(phone: String?): Boolean = isMobilePhone(phone)

        /** Same as [isMobilePhone]. */
        @JvmStatic
        fun isMobile(phone: String?): Boolean = isMobilePhone(phone)

        /** Same as [isMobilePhone]. */
        @JvmStatic
        fun isValidMobile(phone: String?): Boolean = isMobilePhone(phone)

        /** A landline: an area code of 3 or 4 digits from 0, then 7 or 8 digits, a dash between or not. */
        @JvmStatic
        fun isTelephone(phone: String?): Boolean = phone != null && LANDLINE.matches(phone.replace(" ", ""))

        /** The same as [isTelephone]. */
        @JvmStatic
        fun isLandlineNumber(phone: String?): Boolean = isTelephone(phone)

        /** A mobile number grouped 3-4-4 with spaces: "13812345678" -> "138 1234 5678". */
        @JvmStatic
        fun formatMobileNumber(phone: String?): String {
            val digits = digitsOf(phone)
            if (digits.length != 11) return digits
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7)
        }

        /** The area code of a landline ("010-12345678" -> "010"); "" for other texts. */
        @JvmStatic
        fun getAreaCode(phone: String?): String =
            phone?.replace(" ", "")?.let { LANDLINE.matchEntire(it)?.groupValues?.get(1) } ?: ""

        /** The number after the area code of a landline ("010-12345678" -> "12345678"). */
        @JvmStatic
        fun getLandlineNumber(phone: String?): String =
            phone?.replace(" ", "")?.let { LANDLINE.matchEntire(it)?.groupValues?.get(2) } ?: ""

        /** The pattern [isMobilePhone] matches, for the pages' scripts to check a number with. */
        @JvmStatic
        fun getMobilePattern(): String = MOBILE.pattern

        /** The pattern [isTelephone] matches. */
        @JvmStatic
        fun getFixedPhonePattern(): String = LANDLINE.pattern

        private val MOBILE = Regex("1\\d{10}")
        private val LANDLINE = Regex("(0\\d{2,3})-?(\\d{7,8})")

        private fun digitsOf(phone: String?): String = phone?.replace(" ", "")?.replace("-", "") ?: ""
    }
}
