package com.dradevio.uufreight.bean.common

/** A row of the order list, under the freight name: the app's [com.milanix.paotui.customer.req.OrderListItem]. */
typealias OrderItem = com.milanix.paotui.customer.req.OrderListItem
