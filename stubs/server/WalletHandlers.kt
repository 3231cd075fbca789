// Stands in for the backend's wallet: the balance, what a recharge offers, recharge orders that
// wait for their online payment, the terms and coupon packets of recharge offers, and the order a
// friend is asked to pay.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale

/** The pay types an unpaid order may use: 0 the balance, 5 Alipay, 6 WeChat. */
internal val UNPAID_ORDER_PAY_TYPES = listOf(0, 5, 6)

/** The pay types a recharge may use: 1 Alipay, 2 WeChat. */
private val RECHARGE_PAY_TYPES = listOf(1, 2)

private val RECHARGE_AMOUNTS = listOf(50, 100, 200, 300, 500)

/** Recharge offers by amount: the coupons (amount each, count) its packet gives. */
private val RECHARGE_OFFERS = mapOf(100 to (5.0 to 2), 200 to (8.0 to 3))

/** The least amount one may recharge, the same for the amounts offered and for another amount. */
private const val MIN_RECHARGE = 10
private const val RECHARGE_RULE = "充值金额仅可用于支付跑腿订单，不可提现、不可转赠"

private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

/** An amount as offers show it: no trailing zeros, e.g. 10.0 gives "10". */
private fun yuan(value: Double): String = java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

internal fun payTypeItems(types: List<Int>) = JsonArray().apply {
    types.forEach { type -> add(JsonObject().apply { addProperty("payTypeId", type) }) }
}

/** What a channel's payment app pays with: Alipay's order text, WeChat's prepared payment. */
internal fun payInfo(channel: Int, tradeNo: String, amount: Double, subject: String): String {
    return if (channel == 1) {
        "out_trade_no=$tradeNo&total_amount=${money(amount)}&subject=$subject"
    } else {
        JsonObject().apply {
            addProperty("appid", "local")
            addProperty("partnerid", "local")
            addProperty("prepayid", tradeNo)
            addProperty("package", "Sign=WXPay")
            addProperty("noncestr", tradeNo)
            addProperty("timestamp", (System.currentTimeMillis() / 1000).toString())
            addProperty("sign", "")
        }.toString()
    }
}

private fun offerTip(amount: Int): String {
    val (coupon, count) = RECHARGE_OFFERS[amount] ?: return ""
    return "充{$amount}元送{${yuan(coupon * count)}}元优惠券"
}

/** 2001: the signed-in user's wallet: the balance. */
internal fun LocalServer.walletInfo(user: LocalServer.User): JsonObject = answer("", JsonObject().apply {
    addProperty("Balance", money(user.balance))
    addProperty("InvoiceUrl", "")
    addProperty("LinkInfo", "")
})

/**
 * 2005: enterprise id. What the recharge page offers: the pay types, the balance, the amounts
 * (those with an offer name it) and the lowest other amount.
 */
internal fun LocalServer.rechargeConfig(user: LocalServer.User): JsonObject = answer("", JsonObject().apply {
    add("PayTypeList", JsonObject().apply { add("payTypeItems", payTypeItems(RECHARGE_PAY_TYPES)) })
    add("BalanceInfo", JsonObject().apply {
        addProperty("amount", money(user.balance))
        addProperty("minAmount", MIN_RECHARGE)
        addProperty("minOtherAmount", MIN_RECHARGE)
        addProperty("tips", RECHARGE_RULE)
        add("rechargeList", JsonArray().apply {
            RECHARGE_AMOUNTS.forEach { amount ->
                val offer = amount in RECHARGE_OFFERS
                add(JsonObject().apply {
                    addProperty("amount", amount)
                    addProperty("privilegeId", if (offer) "P$amount" else "0")
                    addProperty("state", if (offer) 1 else 0)
                    addProperty("tips", offerTip(amount))
                    addProperty("tipType", if (offer) 1 else 0)
                    addProperty("tipText", if (offer) "送" + yuan(RECHARGE_OFFERS.getValue(amount).let { it.first * it.second }) + "元券" else "")
                })
            }
        })
    })
})

/** 2006 (see LocalServer.recharge): a recharge order waiting for its online payment. */
internal fun LocalServer.rechargeOrder(channel: Int, amount: Double, id: String, user: LocalServer.User): JsonObject {
    if (channel !in RECHARGE_PAY_TYPES) return refusal(-200331, "请选择支付宝或微信充值")
    if (amount < MIN_RECHARGE) return refusal(-200330, "最小充值金额为" + MIN_RECHARGE + "元")
    user.recharges[id] = amount
    return answer("", JsonObject().apply {
        addProperty("OrderId", id)
        addProperty("Paid", 0)
        addProperty("PayInfo", payInfo(channel, id, amount, "余额充值"))
    })
}

/** 2007: privilege id, type. The terms of a recharge offer ("0": the general terms). */
internal fun LocalServer.rechargePolicy(fields: List<String>, user: LocalServer.User): JsonObject {
    val amount = fields.getOrNull(0)?.removePrefix("P")?.toIntOrNull()
    val tip = amount?.let { offerTip(it) } ?: ""
    val title = if (fields.getOrNull(1) == "1") "充值成功" else "充值说明"
    val content = if (tip.isEmpty()) RECHARGE_RULE else tip.replace("{", "").replace("}", "") + "，" + RECHARGE_RULE
    return answer("", JsonObject().apply {
        addProperty("Title", title)
        addProperty("Content", content + "。当前余额" + money(user.balance) + "元")
    })
}

/** 2008: coupon packet id (the offer's amount), price token, type, coupon role. The packet's coupons. */
internal fun LocalServer.rechargePacket(fields: List<String>): JsonObject {
    val amount = fields.getOrNull(0)?.toIntOrNull() ?: 0
    val (coupon, count) = RECHARGE_OFFERS[amount] ?: return refusal(-200801, "优惠不存在")
    return answer("", JsonObject().apply {
        addProperty("rule", "充值" + amount + "元即送以下优惠券，到账后可在优惠券中查看。" + RECHARGE_RULE)
        addProperty("tip", offerTip(amount).replace("{", "").replace("}", ""))
        add("couponList", JsonArray().apply {
            repeat(count) { i ->
                add(JsonObject().apply {
                    addProperty("couponId", "充值赠券")
                    addProperty("status", 1)
                    addProperty("priority", 0)
                    addProperty("amount", money(coupon))
                    addProperty("count", 0)
                    addProperty("tag", "跑腿券")
                    addProperty("validDate", "1")
                    addProperty("useRule", "下单立减" + money(coupon) + "元($)充值到账后发放")
                    addProperty("cityName", "全国可用")
                    addProperty("remark", "有效期30天")
                    addProperty("couponCode", "P$amount-$i")
                })
            }
        })
    })
}

/** 3011: order number. The order a friend is asked to pay: addresses, goods, note, time left. */
internal fun LocalServer.clientPayOrder(order: LocalServer.Order): JsonObject {
    if (order.status != 0) return refusal(-200320, "订单无需支付")
    val due = order.price() - order.discount()
    return answer("", JsonObject().apply {
        addProperty("orderId", order.id)
        addProperty("orderNo", order.no)
        addProperty("orderType", order.sendType)
        addProperty("sendAddress", order.startAddress)
        addProperty("takeAddress", order.endAddress)
        addProperty("goodsType", order.goods)
        addProperty("orderNote", order.note)
        addProperty("payCountdown", order.payCountdown())
        addProperty("payTips", "好友打开链接即可代付($)代付金额" + money(due) + "元")
        addProperty("discountNote", if (order.discount() > 0) "已优惠{" + money(order.discount()) + "}元" else "")
        addProperty("shareTitle", "帮我付一下跑腿费")
        addProperty("shareContent", "跑腿订单" + order.no + "，需支付" + money(due) + "元")
        addProperty("shareUrl", baseUrl + "clientpay?order=" + order.no)
    })
}
