package com.dradevio.unpayorder.view.process

import android.content.Context
import android.text.TextUtils
import com.dradevio.orderdetail.view.process.OrderDetailInfoProcess
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * Fills the order info card from an unpaid order. An unpaid order has no runner yet, so nothing
 * on the card can be changed from here. The card shows the order's number (the address card
 * above already shows where it goes).
 */
class UnpayOrderInfoProcess(private val context: Context) : OrderDetailInfoProcess() {

    fun bindOrder(order: UnPayOrder) {
        orderNo = if (TextUtils.isEmpty(order.getOrderNo())) order.orderCode else order.getOrderNo()
        orderId = orderNo
        pubTime = order.orderCreateTime
        statisticOrderType = order.getOrderType().toString()
        statisticOrderStatus = order.orderStatus.toString()

        distance = if (order.distance > 0) String.format("%.1f公里", order.distance) else ""
        distanceVisibility = visibleIf(!TextUtils.isEmpty(distance))

        notes = order.remark2
        noteVisibility = visibleIf(!TextUtils.isEmpty(notes))
        notesChangeVisibility = visibleIf(false)

        addressContent = order.receiverAddress
        addressVisibility = visibleIf(false)
        receiverChangeVisibility = visibleIf(false)
        canInteract = true
    }
}
