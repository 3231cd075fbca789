/*
 * Shows an order number in a dialog whose copy button puts the number on the clipboard as plain
 * text labelled "orderNo". Each showOrder() call first closes the previous dialog. Nothing is
 * shown once the activity is finishing. The process passed to setDialogProcess is only stored.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 订单号弹窗：显示订单号，可复制
 */
class OrderDetailDialog(private val activity: BaseActivity) {

    private var dialogProcess: OrderDetailDialogProcess? = null
    private var dialog: AlertDialog? = null

    fun setDialogProcess(process: OrderDetailDialogProcess?) {
        dialogProcess = process
    }

    fun showOrder(orderNo: String?) {
        // Only one order-number dialog is kept; the field is overwritten below.
        dismiss()
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle("订单编号")
            .setMessage(orderNo)
            .setNegativeButton("关闭", null)
            .setPositiveButton("复制") { _, _ ->
                val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                manager.setPrimaryClip(ClipData.newPlainText("orderNo", orderNo))
            }
            .show()
    }

    /**
     * Callers may call this at any time; with no dialog it only clears the field.
     */
    fun dismiss() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        dialog = null
    }
}
