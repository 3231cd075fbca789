package com.dradevio.homeui.bean

import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * What the home order card shows: the selected order entry and its two addresses.
 */
class OrderAddrData(
    val orderEnterBean: OrderEnterBean?,
    val firstItem: SearchResultItem?,
    val secondItem: SearchResultItem?
)
