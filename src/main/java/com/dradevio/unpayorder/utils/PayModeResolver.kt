package com.dradevio.unpayorder.utils

import com.milanix.paotui.customer.req.UnPayOrder

/**
 * Picks the pay mode sent with an unpaid order's payment.
 */
object PayModeResolver {
    /** Pay mode of an order that the recipient pays (payFlag 1). */
    const val PAY_MODE_RECIPIENT = 2

    /** Pay mode of an order paid by the sender with the pay type chosen when it was placed. */
    const val PAY_MODE_SENDER = 1

    /**
     * An order the recipient pays keeps that mode; otherwise the order's own pay type value is
     * used when it has one (payType 1), and the sender mode when it has none.
     */
    fun resolvePayMode(order: UnPayOrder): Int {
        return when {
            order.payFlag == 1 -> PAY_MODE_RECIPIENT
            order.payType == 1 && order.payTypeValue > 0 -> order.payTypeValue
            else -> PAY_MODE_SENDER
        }
    }
}
