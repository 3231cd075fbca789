package com.dradevio.util

/**
 * Told when the trace of an order has news (newPointCount: how many new points).
 */
interface OrderTraceListener {
    fun onTraceUpdate(orderId: String?, newPointCount: Int)
}
