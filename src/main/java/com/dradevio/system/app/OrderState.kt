package com.dradevio.system.app

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The order being placed, as the web pages read it: its start address and the city it is in.
 */
class OrderState(private val location: LocationInfo) {

    /** The start address of the order; an empty address until one is chosen. */
    var searchResultItem: SearchResultItem = SearchResultItem()

    /** The id of the user's city ("" before the city is known). */
    val cityCode: String
        get() = location.cityId ?: ""
}
