/*
 * Shows the tip amount in a row whose title is built by ToastUtils.buildTitleText from two text
 * pieces, a text-size dimension and the number 2.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.uufreight.R

/**
 * 加小费
 */
class AddOrderPlusMoneyView : LinearLayout {

    /** 加小费金额  */
    private var plusMoneyView: TextView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_addorder_addmoney_view, this)
        plusMoneyView = findViewById(R.id.plus_money)
        val plusMoneyTitleView: TextView = findViewById(R.id.plus_money_title)
        plusMoneyTitleView.text = ToastUtils.buildTitleText(
            context, "小", "费 :",
            com.dradevio.ui.R.dimen.content_14sp, 2
        )
    }

    /**
     * Only positive amounts are shown, for example 5 becomes "5元". Zero and negative amounts clear
     * the text.
     */
    fun setMoney(money: Int) {
        if (money > 0) {
            plusMoneyView?.text = "${money}元"
        } else {
            plusMoneyView?.text = ""
        }
    }
}
