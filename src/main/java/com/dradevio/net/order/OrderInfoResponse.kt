package com.dradevio.net.order

import com.dradevio.bean.OrderInfo

/** The change page's order ("OrderInfo"). */
class OrderInfoResponse {
    var orderInfo: OrderInfo? = null
}
