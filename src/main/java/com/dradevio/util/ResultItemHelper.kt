package com.dradevio.util

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Checks on address items.
 */
object ResultItemHelper {

    /** True for no item, or one without a position. */
    @JvmStatic
    fun isEmpty(item: SearchResultItem?): Boolean = item?.latLng == null
}
