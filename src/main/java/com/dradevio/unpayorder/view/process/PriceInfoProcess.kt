package com.dradevio.unpayorder.view.process

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.PriceInfoItem
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * The price card of an unpaid order: the amount still to pay, taken from the latest priced
 * result, and the price rows under it. Texts mark their emphasised part with {}.
 */
class PriceInfoProcess(
    private val context: Context,
    private var unPayOrder: UnPayOrder,
    private var costResult: PreCalcCostResult
) {

    fun updateOrder(order: UnPayOrder) {
        unPayOrder = order
    }

    fun updateCostResult(result: PreCalcCostResult) {
        costResult = result
    }

    /** "待支付 {(已优惠¥5.00)}" when a coupon applies, else "待支付". */
    fun titleText(): String {
        val coupon = costResult.couponText
        return if (isPositive(coupon)) "待支付{(已优惠¥$coupon)}" else "待支付"
    }

    /** "{¥}25.00": the amount to pay, falling back to the full price. */
    fun priceText(): String {
        val amount = if (!TextUtils.isEmpty(costResult.payAmount)) costResult.payAmount else costResult.priceText
        return "{¥}" + (amount ?: "0")
    }

    fun priceDetails(): List<PriceInfoItem?>? = costResult.priceDetails

    private fun isPositive(value: String?): Boolean {
        return try {
            (value?.toDouble() ?: 0.0) > 0
        } catch (e: NumberFormatException) {
            false
        }
    }
}
