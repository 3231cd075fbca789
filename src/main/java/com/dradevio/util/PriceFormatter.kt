package com.dradevio.util

/**
 * Checks on money amounts sent as text.
 */
object PriceFormatter {

    /**
     * true for a number above zero, e.g. "3.5"; false for null, "", "0", "0.00" or non-numbers.
     */
    @JvmStatic
    fun isValid(amount: String?): Boolean {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: return false
        return value.signum() > 0
    }

    @JvmStatic
    fun isValidAmount(amount: String?): Boolean = isValid(amount)
}
