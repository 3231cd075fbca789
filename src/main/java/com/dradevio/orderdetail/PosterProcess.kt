/*
 * Shows poster text in a dialog and, when the user taps share, hands the title and text to the
 * ShareHelper set through setShareHelper. The two public methods differ only in the title and the
 * last share argument (1 or 7). Both pass 1 as shareType. Without a helper, the share tap does
 * nothing. onDestroy() closes the dialog and drops the helper.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import android.text.TextUtils
import com.alvirel.share.ShareHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 海报分享：显示海报文案，确认后分享
 */
class PosterProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    private var shareHelper: ShareHelper? = null
    private var dialog: AlertDialog? = null

    fun setShareHelper(helper: ShareHelper?) {
        shareHelper = helper
    }

    private fun show(title: String, desc: String?, orderNo: String?, shareType: Int, orderType: Int) {
        dismiss()
        if (activity.isFinishing) return
        // A null or empty desc falls back to a fixed invitation line. desc is non-null in the else
        // branch, because TextUtils.isEmpty treats null as empty.
        val text = if (TextUtils.isEmpty(desc)) "我在用跑腿下单，快来一起试试" else desc!!
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setNegativeButton("取消", null)
            .setPositiveButton("分享") { _, _ ->
                shareHelper?.shareText(title, text, null, shareType, orderType)
            }
            .show()
    }

    /**
     * 海报分享；alpha 为是否透明背景显示，这里都以弹窗显示
     */
    fun showPoster(desc: String?, orderNo: String?, goodsQuantity: Int, orderStatus: Int, alpha: Boolean) {
        // The last argument (1) is the orderType passed to shareText.
        show("海报分享", desc, orderNo, 1, 1)
    }

    /**
     * 保价成功后的次级海报
     */
    fun showSecondaryPoster(desc: String?, orderNo: String?, goodsQuantity: Int, orderStatus: Int) {
        // Uses orderType 7, in contrast with 1 for the plain poster.
        show("分享订单保价", desc, orderNo, 1, 7)
    }

    private fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun onDestroy() {
        dismiss()
        shareHelper = null
    }
}
