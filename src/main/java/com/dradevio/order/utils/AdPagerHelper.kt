package com.dradevio.order.utils

import com.alvirel.view.BaseAutoScrollViewPager

/** The banner pagers of the middle pages. */
object AdPagerHelper {

    /** The same as [OrderUtils2.registerPager]. */
    @JvmStatic
    fun bindPager(pager: BaseAutoScrollViewPager) {
        OrderUtils2.registerPager(pager)
    }
}
