/*
 * Converts between dp and pixels, rounding to the nearest whole pixel.
 */
package com.alvirel.common

import android.content.Context

/**
 * dp / px conversions.
 */
object DensityUtil {

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        // Without a context, the value comes back unconverted, as if density were 1.
        if (context == null) return dp.toInt()
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context?, dp: Int): Int = dip2px(context, dp.toFloat())

    /** The same as [dip2px]. */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dip2px(context, dp)

    @JvmStatic
    fun px2dip(context: Context?, px: Float): Int {
        if (context == null) return px.toInt()
        val density = context.resources.displayMetrics.density
        return (px / density + 0.5f).toInt()
    }

    /** [dp] in pixels of the device's screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
