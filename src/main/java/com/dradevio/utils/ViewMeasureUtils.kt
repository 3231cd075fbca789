package com.dradevio.utils

import android.view.View

/**
 * Measures a view at its wanted size (no bounds), so measuredWidth/Height are known before it is
 * laid out.
 */
object ViewMeasureUtils {
    @JvmStatic
    fun measureView(view: View) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
    }
}
