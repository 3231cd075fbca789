/*
 * Lists an order's services in a dialog. "费用明细" is always listed, and "联系负责人" is added only when
 * the order has a contact phone. Taps go to the Listener: row 0 calls onDetailClick, and row 1
 * calls onIntentResult with a dial intent for that phone. The listener decides what to do with the
 * intent. Without a listener, taps do nothing. release() closes the dialog and drops the listener.
 */
package com.dradevio.orderdetail

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 订单服务：查看费用明细、联系负责人
 */
class ServiceProcess(
    private val activity: BaseActivity,
    private val dialogProcess: OrderDetailDialogProcess
) {
    interface Listener {
        fun onDetailClick()
        fun onIntentResult(intent: Intent?)
    }

    private var listener: Listener? = null
    private var dialog: AlertDialog? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun show(orderModel: OrderModel) {
        dismiss()
        if (activity.isFinishing) return
        val items = ArrayList<String>()
        items.add("费用明细")
        // Read once here, so the dial intent uses the phone number from the time the dialog was
        // built.
        val phone = orderModel.contactPhone
        if (!TextUtils.isEmpty(phone)) items.add("联系负责人")
        dialog = AlertDialog.Builder(activity)
            .setTitle(if (TextUtils.isEmpty(orderModel.serviceName)) "订单服务" else orderModel.serviceName)
            .setItems(items.toTypedArray()) { _, which ->
                when (which) {
                    0 -> listener?.onDetailClick()
                    1 -> listener?.onIntentResult(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                }
            }
            .show()
    }

    private fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun release() {
        dismiss()
        listener = null
    }
}
