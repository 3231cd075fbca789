/*
 * Shows the prepaid service fee. The row is hidden for goods types that
 * OrderVipUtils.isVipGoodType accepts. For other types, a fee that parses to zero is shown as
 * blank with a hint.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.uufreight.R

class AddOrderServiceMoneyView(
    context: Context,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {

    private var contentView: TextView? = null


    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_addorder_servicemoney_panel, this)
        contentView = findViewById(R.id.serviceMoneyContentView)
    }

    fun clear() {
        // Passes a blank fee and a null GoodType through the same path as bindServiceMoney.
        bindServiceMoney("", null)
    }

    /**
     * 赋值 预付服务费
     */
    fun bindServiceMoney(serviceMoney: String?, bean: GoodType?) {
        if (OrderVipUtils.isVipGoodType(bean)) {//vip
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // A blank or unparsable fee becomes 0.0, for example "abc" gives 0.0 and so an empty
            // text.
            val money = try {
                if (serviceMoney.isNullOrBlank()) {
                    0.0
                } else {
                    serviceMoney!!.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0.0
            }
            if (money == 0.0) {
                contentView?.text = ""
            } else {
                // Shows the original string rather than the parsed number, so "12.50" is displayed
                // as "12.50元".
                contentView?.text = "${serviceMoney}元"
            }
            // The hint is set on every non-VIP call, so the field reads 预付服务费 whenever the text is
            // empty.
            contentView?.hint = "预付服务费"
        }
    }
}
