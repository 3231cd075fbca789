/*
 * Supplies the address card's texts and switches from the OrderModel last passed to bind. Every
 * getter reads that order live, so a new bind changes their answers at once. Before any bind, they
 * read an empty OrderModel.
 */
package com.dradevio.orderdetail.process

import android.text.TextUtils
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.ShopBean
import com.dradevio.intentmodel.IntentModel
import com.dradevio.orderdetail.PayProcess
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.util.OrderTypeUtil

/**
 * 订单详情的地址卡片数据
 */
class OrderAddressProcess : AddressProcess<OrderModel>() {

    private var order = OrderModel()

    override fun bind(data: OrderModel) {
        order = data
    }

    override val sendTypeText: String?
        get() = order.orderTypeName

    override val goodTypeText: String?
        get() = order.goodsName

    override val showBackRound: Boolean
        get() = !TextUtils.isEmpty(order.returnReason)

    override val isBuy: Boolean
        get() = OrderTypeUtil.isBuyOrder(order.goodsQuantity)

    /**
     * True only for buy orders whose tip info lists at least one good; a missing tipInfo counts as
     * no goods.
     */
    override val isGoods: Boolean
        get() = isBuy && !(order.tipInfo?.goodsList.isNullOrEmpty())

    override val buyTitle: String?
        get() {
            val shopName = order.tipInfo?.shopName
            // Falls back to the sender address when the shop name is null or empty.
            return if (TextUtils.isEmpty(shopName)) order.senderAddress else shopName
        }

    override val sceneId: Int?
        get() = order.orderSourceCode

    /**
     * Null when serviceCode is missing or is not a whole number, e.g. "12a".
     */
    override val brandId: Int?
        get() = order.serviceCode?.toIntOrNull()

    override fun getNote(): String? = order.pickupNote

    /**
     * A zero or negative estimated fee hides the prepaid amount.
     */
    override fun showPreMoney(): Boolean = order.estimatedFee > 0

    override fun getPreMoney(): String = PayProcess.formatMoney(order.estimatedFee)

    /**
     * 只有一个地址时不画起终点之间的连线
     */
    override fun isForbidLine(): Boolean =
        TextUtils.isEmpty(order.senderAddress) || TextUtils.isEmpty(order.receiverAddress)

    /** 0 保留布局里的默认图标 */
    override fun getStartIconId(): Int = 0

    override fun getEndIconId(): Int = 0

    override fun getStartTitle(): String? = order.senderAddress

    /** The sender's contact; senderPhone is the rider's (the driver card dials it). */
    override fun getStartSenderName(): String? = order.senderName

    override fun getStartAddress(): String? = order.addressDesc

    override fun getEndTitle(): String? = order.receiverAddress

    override fun getEndSenderName(): String? =
        listOf(order.receiverName, order.receiverPhone).filter { !TextUtils.isEmpty(it) }.joinToString(" ")

    override fun getEndAddress(): String? = order.deliveryAddressDesc

    /**
     * 跑男取件前可以修改地址
     */
    override fun isOldOrder(): Boolean = order.orderStatus in 0..4

    /**
     * 修改地址页面的订单：订单号与订单编码
     */
    override fun getChangeIntentModel(): IntentModel? {
        // Without an order number no model is built, so the caller gets null.
        if (TextUtils.isEmpty(order.orderNo)) return null
        val model = IntentModel()
        // The order number becomes the model's order id, and the order's orderId field becomes its
        // order code.
        model.setOrderId(order.orderNo)
        model.setOrderCode(order.orderId)
        return model
    }

    override fun getShopBean(): ShopBean? = order.tipInfo
}
