package com.dradevio.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Checks on money amounts sent as text, and their formatting and sums.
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

    /**
     * An amount as the pages show it: at most two decimals, no trailing zeros, e.g. 3.50 gives
     * "3.5" and 12.0 gives "12".
     */
    @JvmStatic
    fun format(amount: BigDecimal): String =
        amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    @JvmStatic
    fun format(amount: Double): String = format(BigDecimal.valueOf(amount))

    @JvmStatic
    fun formatPrice(amount: Double): String = format(amount)

    /** [amount] given as text; "0" when it is no number. */
    fun formatPrice(amount: String?): String = format(amount)

    /** An amount given as text, shown as [format] does; null or a non-number shows "0". */
    @JvmStatic
    fun format(amount: String?): String = amount?.trim()?.toBigDecimalOrNull()?.let { format(it) } ?: "0"

    /** Number text shown as [format] does; text that is no number stays as it is. */
    @JvmStatic
    fun formatMoney(amount: String?): String = amount?.trim()?.toBigDecimalOrNull()?.let { format(it) } ?: (amount ?: "")

    /** The sum of two amounts given as text; a missing or non-number one counts as 0. */
    @JvmStatic
    fun addMoney(first: String?, second: String?): String? {
        val a = first?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val b = second?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return a.add(b).toPlainString()
    }

    /** [amount] less the discount [rate] (0..1) takes off it, e.g. 10 at 0.2 gives 8. */
    @JvmStatic
    fun calculatePrice(amount: Double, rate: Double): BigDecimal =
        BigDecimal.valueOf(amount).multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(rate)))

    /** An amount shown as [format] does. */
    @JvmStatic
    fun formatMoney(amount: Double): String = format(amount)

    /** [first] less [second], exact to the cent, e.g. 5.1 less 3.2 gives 1.9. */
    @JvmStatic
    fun subtract(first: Double, second: Double): Double =
        BigDecimal.valueOf(first).subtract(BigDecimal.valueOf(second)).toDouble()
}
