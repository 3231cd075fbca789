package com.dradevio.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * 订单价格提示弹窗：显示订单号与金额，按钮回调点击的弹窗与按钮
 */
class PriceDialog(context: Context) : AlertDialog(context) {

    private var onButtonClick: ((dialog: DialogInterface, which: Int) -> Unit)? = null

    init {
        setTitle("订单金额")
        setButton(BUTTON_NEGATIVE, "取消") { d, _ -> d.dismiss() }
        setButton(BUTTON_POSITIVE, "查看订单") { d, which ->
            onButtonClick?.invoke(d, which)
        }
    }

    fun setOnButtonClick(listener: ((dialog: DialogInterface, which: Int) -> Unit)?) {
        onButtonClick = listener
    }

    fun setContent(orderNo: String?, price: Double) {
        setMessage("订单号：" + (orderNo ?: "") + "\n订单金额：¥" + price)
    }
}
