package com.dradevio.system.app

/**
 * The home configuration as it applies to one order's page: whether the weather shows, whether
 * the waiting view turns, and the queue text of the order.
 */
class OrderPageConfig(
    /** 1 shows the weather on the order's page. */
    val weatherSwitch: Int,
    /** 1 lets the waiting view turn. */
    val rotateFlag: Int,
    /** What the queue panel says about the order; null when the server gave none. */
    val queueInfo: String?,
)
