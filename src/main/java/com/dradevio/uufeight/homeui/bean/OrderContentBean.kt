package com.dradevio.uufeight.homeui.bean

import com.dradevio.uufreight.bean.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The order card's content: the entry chosen, its addresses and the address slot they fill.
 */
class OrderContentBean(
    val enterBean: OrderEnterBean?,
    val addressList: List<SearchResultItem>?,
    val addressType: Int?
)
