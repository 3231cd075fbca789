/*
 * Shows a queue dialog for an order, with a button that starts paying for extra queue time. The
 * message is the last non-empty text given to updateQueue(), kept in queueInfo across calls.
 * Without such text, the message is a default built from maxWaitMinutes. The add-time button
 * starts ClientPayDetailActivity for a result with pay type "4", the order's estimatedFee and
 * request code 118. release() closes the dialog but keeps queueInfo.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import android.content.Intent
import com.alvirel.activity.ClientPayDetailActivity
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderDetailDialogProcess
import com.dradevio.util.ActivityLauncher

/**
 * 排队订单：显示排队信息，排队加时打开加时支付（请求码 118）
 */
class QueueProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    private var dialog: AlertDialog? = null

    /**
     * 最近一次从配置得到的排队说明
     */
    private var queueInfo: String? = null

    private fun show(title: String, message: String, orderModel: OrderModel) {
        dismiss()
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton("知道了", null)
            .setPositiveButton("排队加时") { _, _ -> addTime(orderModel) }
            .show()
    }

    fun showQueue(orderModel: OrderModel) {
        val minutes = orderModel.maxWaitMinutes
        // With no stored text and maxWaitMinutes 30, the message reads "…最长排队 30 分钟…".
        val message = if (!TextUtils.isEmpty(queueInfo)) queueInfo!! else "跑男排队中，最长排队 $minutes 分钟，可加时延长排队"
        show("排队信息", message, orderModel)
    }

    /**
     * 拿到新的排队说明后显示
     */
    fun updateQueue(info: Any?, orderModel: OrderModel) {
        // A null info, or one whose text is empty, keeps the earlier text. The dialog is shown in
        // either case.
        val text = info?.toString()
        if (!TextUtils.isEmpty(text)) {
            queueInfo = text
        }
        showQueue(orderModel)
    }

    /**
     * The amount comes from estimatedFee through PayProcess.formatMoney, so 8.0 is sent as "8".
     */
    private fun addTime(orderModel: OrderModel) {
        val intent = Intent(activity, ClientPayDetailActivity::class.java)
        intent.putExtra("OrderID", orderModel.orderNo)
        intent.putExtra("NeedPayMoney", PayProcess.formatMoney(orderModel.estimatedFee))
        intent.putExtra("PayType", "4")
        ActivityLauncher.startForResult(activity, intent, REQUEST_ADD_TIME)
    }

    private fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun release() {
        dismiss()
    }

    companion object {
        const val REQUEST_ADD_TIME = 118
    }
}
