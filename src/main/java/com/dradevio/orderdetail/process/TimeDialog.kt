/*
 * Shows a one-button explanation of the booking time, worded by order status, and replaces any
 * explanation still open.
 */
package com.dradevio.orderdetail.process

import android.app.AlertDialog
import com.milanix.paotui.customer.activity.BaseActivity

/**
 * 订单时间说明弹窗：按订单状态说明预约与送达时间
 */
class TimeDialog(private val activity: BaseActivity) {

    private var dialog: AlertDialog? = null

    fun show(orderNo: String, orderStatus: Int?, goodsQuantity: Int?) {
        // Closes the previous dialog first, even when the activity is finishing and no new one
        // will be shown.
        release()
        if (activity.isFinishing) return
        // A null or unlisted status falls through to the in-service wording.
        val message = when (orderStatus) {
            0, 1 -> "订单 $orderNo 正在等待跑男接单，接单后将按预约时间服务"
            10, 11 -> "订单 $orderNo 已完成"
            -1 -> "订单 $orderNo 已取消"
            else -> "订单 $orderNo 正在服务中，跑男将按预约时间送达"
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle("预约时间")
            .setMessage(message)
            .setPositiveButton("知道了", null)
            .show()
    }

    fun release() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
