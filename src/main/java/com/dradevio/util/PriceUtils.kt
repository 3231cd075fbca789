package com.dradevio.util

import java.math.BigDecimal

/** Money sums without the rounding errors of doubles. */
object PriceUtils {

    /** a + b, exact to the cent: 0.1 + 0.2 gives 0.3. */
    @JvmStatic
    fun add(a: Double, b: Double): Double = BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toDouble()

    /** a - b, exact to the cent: 20 - 6.5 gives 13.5. */
    @JvmStatic
    fun subtract(a: Double, b: Double): Double = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
}
