package com.dradevio.unpayorder.view.process

import android.content.Context
import android.content.Intent
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Tells the other screens that an unpaid order changed state.
 */
object ProcessHelper {
    /** Home and the order list drop their unpaid-order cards on this broadcast. */
    const val ACTION_NO_PAYORDER_REFRESH = "NoPay_Order_refresh"

    /** The order list and the web pages reload the order on this broadcast. */
    const val ACTION_ORDER_STATE_CHANGE = "push_order_state_change_action"

    /**
     * Sends the unpaid-order refresh; with [orderStateChanged] the order state change as well,
     * for a paid or timed-out order.
     */
    fun refresh(context: Context, orderStateChanged: Boolean) {
        ToastUtils.sendBroadcast(context, Intent(ACTION_NO_PAYORDER_REFRESH))
        if (orderStateChanged) {
            ToastUtils.sendBroadcast(context, Intent(ACTION_ORDER_STATE_CHANGE))
        }
    }
}
