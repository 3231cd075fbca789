package com.dradevio.unpayorder.view.process

import com.dradevio.bean.ShopBean
import com.dradevio.intentmodel.IntentModel
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.unpayorder.R
import com.dradevio.util.SendTypeNames
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * Address card data of an unpaid order: the send and receive addresses (as titles; the order
 * holds no further address detail), and the goods as the label. An unpaid order is a plain
 * delivery whose addresses can't be changed here.
 */
class UnpayOrderAddressProcess : AddressProcess<UnPayOrder>() {

    private var order: UnPayOrder? = null

    override fun bind(data: UnPayOrder) {
        order = data
    }

    override val sendTypeText: String?
        get() = SendTypeNames.getSendTypeName(order?.getOrderType() ?: 0) ?: "帮我送"

    override val goodTypeText: String?
        get() = order?.goodsName

    override val showBackRound: Boolean
        get() = false

    override val isBuy: Boolean
        get() = false

    override val isGoods: Boolean
        get() = false

    override val buyTitle: String?
        get() = ""

    override val sceneId: Int?
        get() = null

    override val brandId: Int?
        get() = null

    override fun getNote(): String? = order?.remark2

    override fun showPreMoney(): Boolean = false

    override fun getPreMoney(): String = ""

    override fun isForbidLine(): Boolean = false

    override fun getStartIconId(): Int = R.drawable.unpay_order_icon_start

    override fun getEndIconId(): Int = R.drawable.unpay_order_icon_end

    override fun getStartTitle(): String? = order?.senderAddress

    override fun getStartSenderName(): String? = ""

    override fun getStartAddress(): String? = ""

    override fun getEndTitle(): String? = order?.receiverAddress

    override fun getEndSenderName(): String? = ""

    override fun getEndAddress(): String? = ""

    /** The order is not yet paid, so its addresses are still the sender's to keep or cancel. */
    override fun isOldOrder(): Boolean = true

    override fun getChangeIntentModel(): IntentModel? = null

    override fun getShopBean(): ShopBean? = null
}
