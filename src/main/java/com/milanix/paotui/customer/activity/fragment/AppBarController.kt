package com.milanix.paotui.customer.activity.fragment

import android.content.Context
import android.view.View

/**
 * The U-style page's app bar title: hidden over the banner, it fades in as the page scrolls the
 * banner away and is fully shown once the banner is out of sight.
 */
class AppBarController(context: Context, private var middleView: View?) {

    init {
        middleView?.alpha = 0f
    }

    /** [offset] pixels scrolled of a banner [threshold] pixels high. */
    fun setScrollOffset(offset: Float, threshold: Float) {
        val view = middleView ?: return
        view.alpha = if (threshold <= 0f) 1f else (offset / threshold).coerceIn(0f, 1f)
    }

    fun release() {
        middleView = null
    }
}
