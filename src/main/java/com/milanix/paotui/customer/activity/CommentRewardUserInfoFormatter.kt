package com.milanix.paotui.customer.activity

import android.content.Context
import com.dradevio.orderdetail.util.AdChannelUtils
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.util.PriceFormatter
import java.util.Locale

/**
 * What the rider card of the comment and reward pages shows of an order: shown only when a rider
 * has the order (the order carries the rider's phone), the rider's badges, and the order's
 * distance, time and price.
 */
class CommentRewardUserInfoFormatter(private val context: Context) {

    private var order = OrderModel()

    fun setOrderModel(orderModel: OrderModel) {
        order = orderModel
    }

    fun isVisible(): Boolean = AdChannelUtils.isPhoneAvailable(order.senderPhone)

    /** A rider of a partner company. */
    fun isOfficeVisible(): Boolean = !order.riderCompany.isNullOrEmpty()

    fun isVipVisible(): Boolean = AdChannelUtils.isVip(order)

    fun isDistanceVisible(): Boolean = order.distance > 0

    val distanceText: String
        get() = String.format(Locale.CHINA, "%.1f公里", order.distance)

    val timeText: String?
        get() = order.orderCreateTime

    val priceText: String
        get() = "¥" + PriceFormatter.format(order.totalPrice)
}
