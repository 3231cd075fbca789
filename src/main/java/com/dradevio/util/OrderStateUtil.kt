package com.dradevio.util

/**
 * The names of the order states (see [OrderTypeUtil]): 0 waiting for payment, 1 for a rider, 2 to
 * 9 under way, 10 and 11 done, -1 cancelled.
 */
object OrderStateUtil {

    /** The state's name in the order list; [orderType] names the running state of a queue order. */
    @JvmStatic
    fun getStateText(state: Int, orderType: Int): String = when (state) {
        -1 -> "已取消"
        0 -> "待支付"
        1 -> "待接单"
        10, 11 -> "已完成"
        else -> if (OrderTypeUtil.isQueue(orderType)) "排队中" else "进行中"
    }

    /** Whether an order in [state] still waits for its price to be paid (0): it is paid as a whole. */
    @JvmStatic
    fun isCalcCostState(state: Int): Boolean = state == 0

    /** Whether [state] is a cancelled order's (-1). */
    @JvmStatic
    fun isCanceled(state: Int): Boolean = state == -1
}
