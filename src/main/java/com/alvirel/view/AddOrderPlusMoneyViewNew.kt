/*
 * Shows the tip amount in the view_addorder_addmoney_panel_new layout. clearMoney is simply
 * setMoney(0).
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.R

/**
 * 加小费
 */
class AddOrderPlusMoneyViewNew(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var moneyContentView: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_addorder_addmoney_panel_new, this)
        moneyContentView = findViewById(R.id.plusMoneyContentView)
    }

    fun clearMoney() {
        setMoney(0)
    }

    /**
     * Only exactly zero clears the text, so a negative amount is shown, for example -3 becomes
     * "-3元". This differs from AddOrderPlusMoneyView, which blanks any amount that is not
     * positive.
     */
    fun setMoney(money: Int) {
        if (moneyContentView != null) {
            if (money == 0) {
                moneyContentView?.text = ""
            } else {
                moneyContentView?.text = "${money}元"
            }
        }
    }
}
