package com.dradevio.util

/**
 * Told when the trace of an order has news (n: how many new points).
 */
interface OrderTraceListener {
    fun onTraceUpdate(orderId: String?, n: Int)
}
