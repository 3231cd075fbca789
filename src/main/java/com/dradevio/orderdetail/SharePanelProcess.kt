/*
 * Shows an order's share title and status line in a dialog and shares them through the given
 * helper with arguments 1 and 1. The dialog is built on, and checked for finishing against, the
 * host passed to show(), not the constructor's activity. onDestroy() only closes the dialog.
 */
package com.dradevio.orderdetail

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 订单分享面板：分享订单标题与链接
 */
class SharePanelProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    private var dialog: AlertDialog? = null

    /**
     * @param alpha 是否透明背景显示，这里都以弹窗显示
     */
    fun show(host: Activity, orderModel: OrderModel, helper: ShareHelper, alpha: Boolean) {
        dismiss()
        if (host.isFinishing) return
        // An empty or null shareTitle falls back to "分享订单".
        val title = if (TextUtils.isEmpty(orderModel.shareTitle)) "分享订单" else orderModel.shareTitle!!
        // For example, orderNo "A1" with status name "配送中" gives "订单 A1：配送中". A null part becomes
        // empty.
        val content = "订单 ${orderModel.orderNo ?: ""}：${orderModel.orderStatusName ?: ""}"
        dialog = AlertDialog.Builder(host)
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("分享") { _, _ ->
                helper.shareText(title, content, null, 1, 1)
            }
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun onDestroy() {
        dismiss()
    }
}
