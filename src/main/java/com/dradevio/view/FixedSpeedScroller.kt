package com.dradevio.view

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A Scroller whose scrolls all take the same time, [setDuration] ms, however far they go; used to
 * make a ViewPager turn its pages at one speed.
 */
class FixedSpeedScroller @JvmOverloads constructor(
    context: Context,
    interpolator: Interpolator? = null
) : Scroller(context, interpolator) {

    private var fixedDuration = 250

    fun setDuration(duration: Int) {
        fixedDuration = duration
    }

    fun getFixedDuration(): Int = fixedDuration

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }
}
