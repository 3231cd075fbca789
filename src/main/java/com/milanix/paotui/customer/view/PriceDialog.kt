/*
 * Shows a standard AlertDialog whose title comes from the operation type. The details button
 * reports that same type back to the listener, and the other button only closes the dialog.
 */
package com.milanix.paotui.customer.view

import android.app.AlertDialog
import android.content.Context

/**
 * 订单费用操作（支付、加价、加时）完成后的结果弹窗，可查看费用明细
 */
class PriceDialog(
    context: Context,
    private val operateType: Int,
    private val listener: Listener?
) : AlertDialog(context) {

    interface Listener {
        /**
         * 点击查看明细，nOperateType 为弹窗的操作类型
         */
        fun onAction(nOperateType: Int)
    }

    init {
        setTitle(titleOf(operateType))
        setMessage("费用已更新，可查看费用明细")
        setButton(BUTTON_NEGATIVE, "知道了") { _, _ -> dismiss() }
        // AlertDialog buttons close the dialog after their handler runs, so this button closes it
        // as well as notifying the listener, which may be null.
        setButton(BUTTON_POSITIVE, "查看明细") { _, _ ->
            listener?.onAction(operateType)
        }
    }

    companion object {
        /**
         * 0 小费，1 支付，2 加时，3 商品费；其他类型为通用提示
         */
        fun titleOf(type: Int): String = when (type) {
            0 -> "小费支付成功"
            1 -> "支付成功"
            2 -> "加时成功"
            3 -> "商品费支付成功"
            else -> "操作成功"
        }
    }
}
