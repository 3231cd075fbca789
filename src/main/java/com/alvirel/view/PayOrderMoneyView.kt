/*
 * Displays a single amount string. Each constructor inflates pay_order_money into this layout and
 * caches the needPayMoneyView text view, and setMoney writes its argument there unformatted.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.pay.R

class PayOrderMoneyView : LinearLayout {

    private var moneyView: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the layout as a child, so the lookup can run on the
        // returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.pay_order_money, this)
        moneyView = view.findViewById<TextView>(R.id.needPayMoneyView)
    }

    fun setMoney(money: String?) {
        moneyView?.text = money
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

}
