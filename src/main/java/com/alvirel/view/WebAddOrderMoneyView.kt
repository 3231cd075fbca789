/*
 * Shows two amounts for an order placed for someone else: the goods price and the errand fee. Each
 * setter formats the amount with PriceFormatter, wraps it in braces followed by "元", and styles it
 * through TextStyler at 14sp in the dark text color. updateMoney only forwards to setRunMoney.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R
import finals.CornerLinearLayout

class WebAddOrderMoneyView(context: Context, attrs: AttributeSet?) : CornerLinearLayout(context, attrs) {

    private var goodsMoneyView: TextView? = null
    private var runMoneyView: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        // Both money views are looked up once here, and the setters do nothing if a view is
        // missing.
        LayoutInflater.from(context).inflate(R.layout.web_addorder_money_view, this)
        goodsMoneyView = findViewById(R.id.bottomGoodsMoneyView)
        runMoneyView = findViewById(R.id.runMoneyView)
    }

    /**
     * 设置商品费用
     */
    fun setGoodsMoney(money: String?) {
        // For a formatted price of 12.50, the text passed to the styler is "{12.50} 元", and only
        // the braced part is given the style.
        val moneyText = StringBuffer()
                .append("{")
                .append(PriceFormatter.formatPrice(money))
                .append("} 元")
        goodsMoneyView?.text=TextStyler.formatBracedText(context,moneyText.toString(),com.dradevio.ui.R.dimen.content_14sp,com.dradevio.net.R.color.text_Color_333333,0)
    }

    /** The priced order's money: what the errand costs. */
    fun updateMoney(money: String?) {
        setRunMoney(money)
    }

    /**
     * 设置跑腿费用
     */
    fun setRunMoney(money: String?) {
        val moneyText = StringBuffer()
                .append("{")
                .append(PriceFormatter.formatPrice(money))
                .append("} 元")
        runMoneyView?.text=TextStyler.formatBracedText(context,moneyText.toString(),com.dradevio.ui.R.dimen.content_14sp,com.dradevio.net.R.color.text_Color_333333,0)
    }

}
