package com.milanix.paotui.customer.activity.fragment

/**
 * The fragment side of an add-order page: the steps of its start, its Back key, and what follows
 * the view controller's reset and opening animation.
 */
interface FragmentHelper {

    /** The page's views are bound and the order is shown: the page starts its work. */
    fun onLoad()

    /** Back was pressed on the page. */
    fun startRefresh()

    /** The views were reset to the order; the order's own sections are shown again. */
    fun onViewsReset()

    /** The opening animation ended ([finished] false when it was cut short). */
    fun onAnimationFinished(finished: Boolean)

    fun onDestroy()
}
