package com.dradevio.system.app

/**
 * The user's latest order as the server last named it (a running order first, else one waiting
 * for payment), kept for the home-screen widgets; null when there is none or nobody is signed in.
 */
class LatestOrderCache {

    @Volatile
    private var latestOrder: LatestOrder? = null

    fun getLatestOrder(): LatestOrder? = latestOrder

    fun setLatestOrder(order: LatestOrder?) {
        latestOrder = order
    }

    /** One order: its id, its number and its state (the server's status). */
    class LatestOrder(
        private val orderId: String?,
        private val orderCode: String?,
        private val orderState: Int
    ) {
        fun getOrderId(): String? = orderId

        fun getOrderCode(): String? = orderCode

        fun getOrderState(): Int = orderState
    }
}
