package com.alvirel.view

import android.text.TextUtils
import android.view.View
import com.dradevio.util.OrderTypeUtil
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.OrderListItem

/**
 * What an order-list row shows of its order: the code the user gives or shows the rider while the
 * order runs (a queue or help order's service code, a pick-up order's pick-up code, the
 * confirmation code of the others), and its two ends with their phones.
 */
class OrderCodeProcess {

    private var item = OrderListItem()

    fun bindOrderItem(orderItem: OrderListItem) {
        item = orderItem
    }

    private val isRunning: Boolean
        get() = item.orderState() in 1..9

    fun isServiceCode(): Boolean =
        isRunning && item.uuCode() > 0 && OrderTypeUtil.isSpecialOrderType(item.orderType)

    fun isPickupCode(): Boolean = isRunning && item.uuCode() > 0 && OrderTypeUtil.isPickupType(item.orderType)

    fun isConfirmCode(): Boolean = isRunning && item.confirmCode() > 0

    /** A buy order starts where the rider buys; the others at the sender. */
    fun sendAddressIconRes(): Int =
        if (OrderTypeUtil.isBuyOrder(item.orderType)) R.drawable.order_list_icon_buy else R.drawable.order_list_icon_start

    /** A buy order without a shop is bought nearest to the user. */
    fun sendAddressTitle(): String? =
        if (OrderTypeUtil.isBuyOrder(item.orderType) && TextUtils.isEmpty(item.startAddress)) "就近购买" else item.startAddress

    fun senderPhone(): String? = item.senderPhone

    /** A queue or help order has one place only. */
    fun receiveAddressVisibility(): Int =
        if (TextUtils.isEmpty(item.receiveAddressTitle())) View.GONE else View.VISIBLE

    fun receiverPhone(): String? = item.receiverPhone
}
