package com.dradevio.net.order

/** The answer of a change: the changed order's id. */
class ChangeOrderResponse {
    var orderId: String? = ""
}
