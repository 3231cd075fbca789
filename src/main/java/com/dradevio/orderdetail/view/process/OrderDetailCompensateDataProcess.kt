/*
 * Fills the compensation card's fields from one order detail. Every field is set on each call, so
 * the card always shows the latest order. Whether the card shows, its tag and whether a tap opens
 * details all depend on the content text.
 */
package com.dradevio.orderdetail.view.process

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.model.OrderModel

/**
 * 从订单详情填入赔付卡片：有时效保障说明（准时宝或慢必赔）的订单显示
 */
class OrderDetailCompensateDataProcess(private val context: Context) : OrderDetailCompensateProcess() {

    fun updateData(model: OrderModel) {
        orderId = model.orderId
        statisticOrderType = model.goodsQuantity.toString()
        statisticOrderStatus = model.orderStatus.toString()
        // Only compensationType 1 counts as the slow kind; every other value gives the on-time
        // title.
        val slow = model.compensationType == 1
        title = if (slow) "慢必赔" else "准时宝"
        // description is used first and subtitle only when description is empty.
        content = if (!TextUtils.isEmpty(model.description)) model.description else model.subtitle
        stateText = if (TextUtils.isEmpty(model.title)) "查看详情" else model.title
        isVisible = !TextUtils.isEmpty(content)
        // Example: visible with type 1 → 1; visible with any other type → 0; hidden → -1.
        flagType = if (isVisible) (if (slow) 1 else 0) else -1
        // Navigation also needs an order id.
        isCanNavigate = isVisible && !TextUtils.isEmpty(orderId)
    }
}
