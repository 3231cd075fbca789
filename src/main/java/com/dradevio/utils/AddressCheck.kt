package com.dradevio.utils

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Checks on the addresses of an order.
 */
object AddressCheck {

    /** true when both ends are there, each with an address and a position. */
    @JvmStatic
    fun isAddressComplete(first: SearchResultItem?, second: SearchResultItem?): Boolean {
        return isComplete(first) && isComplete(second)
    }

    private fun isComplete(item: SearchResultItem?): Boolean {
        return item != null && !item.address.isNullOrEmpty() && item.latLng != null
    }
}
