package com.dradevio.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel

/**
 * 帮买订单支付商品费弹窗：输入商品实际金额并确认
 */
class GoodsPriceDialog(
    context: Context,
    private val orderModel: OrderModel,
    private val listener: Listener?
) : AlertDialog(context) {

    interface Listener {
        /**
         * 确认支付，price 为商品费，goodsPriceToken 标识本次商品费
         */
        fun onConfirm(price: Double, goodsPriceToken: String)
    }

    private val inputView = EditText(context)

    init {
        setTitle("支付商品费")
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, 0)
        val tipView = TextView(context)
        tipView.text = "订单号：" + (orderModel.orderNo ?: "")
        inputView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        inputView.hint = "请输入商品金额"
        layout.addView(tipView)
        layout.addView(inputView)
        setView(layout)
        setButton(BUTTON_NEGATIVE, "取消") { d, _ -> d.dismiss() }
        setButton(BUTTON_POSITIVE, "确认支付") { _, _ ->
            val price = inputView.text.toString().trim().toDoubleOrNull() ?: 0.0
            if (price > 0) {
                // The token ties the payment to this order and amount.
                listener?.onConfirm(price, (orderModel.orderNo ?: "") + "_" + price)
            }
        }
    }
}
