/*
 * Shows a dialog that asks the user to share the order so friends can help speed it up. On share,
 * it passes the text to the ShareHelper given to show(), with arguments 1 and 6.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 分享订单弹窗：把订单分享给好友，请好友帮忙加速
 */
class ShareDialogProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    private var dialog: AlertDialog? = null

    fun show(helper: ShareHelper, orderNo: String?, orderId: String?, goodsQuantity: Int, orderStatus: Int) {
        // The old dialog is closed here, and the field is replaced below.
        dialog?.let { if (it.isShowing) it.dismiss() }
        if (activity.isFinishing) return
        // A null orderNo leaves a blank in the text instead of failing.
        val content = "我的订单 ${orderNo ?: ""} 正在配送，帮我加个速吧"
        dialog = AlertDialog.Builder(activity)
            .setTitle("分享订单")
            .setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("分享") { _, _ ->
                helper.shareText("分享订单", content, null, 1, 6)
            }
            .show()
    }
}
