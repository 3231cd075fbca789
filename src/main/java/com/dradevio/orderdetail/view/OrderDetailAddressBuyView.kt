/*
 * Shows a buy-type address block from an AddressProcess: an optional note and a prepaid amount
 * row. bindProcess pulls all values from the process and toggles visibility and spacing from them.
 */
package com.dradevio.orderdetail.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.orderlib.R

/**
 * 买东西地址变成组件
 */
class OrderDetailAddressBuyView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {


    private val noteView: TextView
    private val preMoneyLayout: View
    private val preMoneyView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_address_buy, this)

        noteView = findViewById(R.id.tv_address_note)
        preMoneyLayout = findViewById(R.id.ll_address_pre_money)
        preMoneyView = findViewById(R.id.tv_address_pre_money)
    }

    /**
     * 绑定地址逻辑处理类
     *
     * @param process 地址逻辑处理类
     * @param T       泛型参数
     */
    @SuppressLint("SetTextI18n")
    fun<T> bindProcess(process: AddressProcess<T>){
        val note = process.getNote()
        val isEmpty = TextUtils.isEmpty(note)
        // An empty or null note hides the note line.
        noteView.visibility = if (isEmpty) GONE else VISIBLE
        noteView.text = note
        val layoutParams = noteView.layoutParams as LayoutParams
        // The note's bottom margin is 14dp when the prepaid row follows it and 22dp when the note
        // ends the block.
        val bottomMargin = if (process.showPreMoney()) {
            R.dimen.content_14dp
        } else {
            R.dimen.content_22dp
        }
        layoutParams.setMargins(0, 0, 0, resources.getDimensionPixelSize(bottomMargin))

        preMoneyLayout.visibility = if (process.showPreMoney()) VISIBLE else GONE
        // Prefixes the yuan sign to whatever getPreMoney returns, even while the row is hidden.
        preMoneyView.text = "¥" + process.getPreMoney()

    }
}
