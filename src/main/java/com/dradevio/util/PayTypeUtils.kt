package com.dradevio.util

import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayTypeInfoItem

/**
 * The pay type items an order offers, as the pay page reads them.
 */
object PayTypeUtils {

    /** Pay type id of the offer to recharge and have the order's fee waived. */
    const val TYPE_RECHARGE_FREE = 3

    /**
     * The items of [payMoneyReq] to show, [items] in their order; an order that buys coupons
     * (orderDiscount above 0) can't use the recharge offer. [payType] is the type chosen before.
     */
    @JvmStatic
    fun buildPayTypeItems(payMoneyReq: PayMoneyReq, items: List<PayTypeInfoItem>?, payType: Int): List<PayTypeInfoItem> {
        if (items == null) return emptyList()
        return items.filter { it.payTypeId != TYPE_RECHARGE_FREE || payMoneyReq.orderDiscount <= 0 }
    }

    /** The recharge offer among [items], or null when there is none. */
    @JvmStatic
    fun pickRechargeItem(items: List<PayTypeInfoItem>?): PayTypeInfoItem? =
        items?.firstOrNull { it.payTypeId == TYPE_RECHARGE_FREE }
}
