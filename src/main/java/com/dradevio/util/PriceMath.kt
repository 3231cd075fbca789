package com.dradevio.util

import java.math.BigDecimal

/** Money sums without the rounding errors of doubles. */
object PriceMath {

    /** a + b, exact to the cent: 0.1 + 0.2 gives 0.3. */
    @JvmStatic
    fun add(a: Double, b: Double): Double = BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toDouble()
}
