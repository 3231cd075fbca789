/*
 * Every pay entry point calls confirm() with a title, an amount, a pay-type string and a request
 * code. confirm() shows a dialog with the amount, and its pay button starts
 * ClientPayDetailActivity for a result with the OrderID, NeedPayMoney and PayType extras plus any
 * extra pairs. bindOrder() must run first, because confirm() returns silently without a bound
 * order, even when the amount came from the caller. Only one dialog is kept at a time, and
 * release() closes it.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import android.content.Intent
import com.alvirel.activity.ClientPayDetailActivity
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.util.ActivityLauncher

/**
 * 订单详情页的各类支付：跑腿费、调价、商品费、保价费。
 * 先弹出确认，确认后打开支付页面，支付结果回到订单详情的 onActivityResult。
 */
class PayProcess(private val activity: BaseActivity) {

    private var orderModel: OrderModel? = null
    private var dialog: AlertDialog? = null

    fun bindOrder(model: OrderModel) {
        orderModel = model
    }

    private fun confirm(title: String, money: Double, payType: String, requestCode: Int, extras: Map<String, String>) {
        // The order is captured here, so an open dialog keeps paying for this order even if
        // bindOrder() is called again.
        val order = orderModel ?: return
        dismiss()
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("需支付 ¥" + formatMoney(money))
            .setNegativeButton("取消", null)
            .setPositiveButton("去支付") { _, _ ->
                val intent = Intent(activity, ClientPayDetailActivity::class.java)
                intent.putExtra("OrderID", order.orderNo)
                // The amount sent is the same formatted string the dialog showed.
                intent.putExtra("NeedPayMoney", formatMoney(money))
                intent.putExtra("PayType", payType)
                // These pairs are added after the fixed extras, so an extra with the same key
                // replaces that value.
                extras.forEach { (k, v) -> intent.putExtra(k, v) }
                ActivityLauncher.startForResult(activity, intent, requestCode)
            }
            .show()
    }

    /**
     * 支付订单的跑腿费
     */
    fun showPayTip(title: String) {
        val order = orderModel ?: return
        // The fee is the order's totalPrice, sent with pay type "1".
        confirm(title, order.totalPrice, "1", REQUEST_PAY, emptyMap())
    }

    /**
     * 支付调整后的价格，type 为支付类型
     */
    fun showPriceAdjust(type: String, price: Double) {
        confirm("支付调整后的费用", price, type, REQUEST_PAY, emptyMap())
    }

    /**
     * 支付商品费，goodsPriceToken 标识本次商品费
     */
    fun showGoodsPrice(type: String, price: Double, goodsPriceToken: String) {
        // Only the goods-fee payment uses REQUEST_GOODS_PRICE (123) and carries GoodsPriceToken;
        // all the others use REQUEST_PAY (117).
        confirm("支付商品费", price, type, REQUEST_GOODS_PRICE, mapOf("GoodsPriceToken" to goodsPriceToken))
    }

    /**
     * 支付保价费
     */
    fun showInsurance(fee: Double) {
        // Insurance is sent with the fixed pay type "7".
        confirm("支付保价费", fee, "7", REQUEST_PAY, emptyMap())
    }

    private fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun release() {
        dismiss()
        orderModel = null
    }

    companion object {
        const val REQUEST_PAY = 117
        const val REQUEST_GOODS_PRICE = 123

        fun formatMoney(money: Double): String {
            // Whole amounts lose their decimals and the rest keep two places. For example, 12.0
            // gives "12" and 12.5 gives "12.50".
            return if (money == Math.floor(money)) money.toLong().toString() else String.format("%.2f", money)
        }
    }
}
