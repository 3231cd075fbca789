package com.dradevio.bean

/**
 * Holds the number of the order a view reports about; empty until the order is known.
 */
class OrderHolder {
    private var orderId: String? = ""

    fun getOrderId(): String? = orderId

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }
}
