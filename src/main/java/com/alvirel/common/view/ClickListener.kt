package com.alvirel.common.view

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores a second tap arriving within [interval] ms of the last one
 * handled, so a double tap opens a page or sends a request only once.
 *
 * Subclasses override [onSingleClick], [onViewClick] or [onClickView]; one that overrides [onClick] itself
 * takes every tap.
 */
abstract class ClickListener @JvmOverloads constructor(private val interval: Long = 500L) :
    View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    /** A tap that passed the double-tap check. */
    open fun onSingleClick(view: View) {
        onViewClick(view)
    }

    /** The same as [onSingleClick], for listeners written under this name. */
    open fun onViewClick(view: View) {
        onClickView(view)
    }

    /** The same as [onViewClick], for listeners written under this name. */
    open fun onClickView(view: View) {
    }
}
