/*
 * Shows the goods value entered for an order as text with a 元 suffix. bindOrder hides and clears
 * it until the caller shows it, and disables it for orders OrderVipUtils marks as VIP.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.uufreight.R

class AddOrderGoodsMoneyView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(
    context,
    attrs
) {
    private val goodsMoneyView: TextView?
    private val arrowView: View



    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_addorder_goodsmoney_panel_new, this)
        goodsMoneyView = findViewById(R.id.goodsMoneyContentView)
        arrowView = findViewById(com.dradevio.address.R.id.arrowView)
    }

    fun bindOrder(order: AddOrderModel) {
        setShown(false)
        setMoneyText("")
        // Disabled only when OrderVipUtils reports a VIP order.
        this.isEnabled = !OrderVipUtils.isVipOrder(order)
    }

    fun setShown(isShow: Boolean) {
        visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * 设置货物价格
     */
    fun setMoneyText(moneyStr: String?) {
        if (goodsMoneyView != null) {
            var money = 0.0
            try {
                // Null, blank, unparsable or zero input all leave money at 0.0, and the text is
                // cleared.
                money = if (moneyStr == null || moneyStr.isBlank()) 0.0 else moneyStr.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The original string is shown, not the parsed number, so "25.50" appears as "25.50元".
            if (money == 0.0) goodsMoneyView.text = "" else goodsMoneyView.text =
                moneyStr + "元"
        }
    }
}
