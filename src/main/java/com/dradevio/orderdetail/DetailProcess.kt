package com.dradevio.orderdetail

import android.app.AlertDialog
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderDetailDialogProcess

/**
 * 费用明细弹窗：列出订单的各项费用
 */
class DetailProcess(private val activity: BaseActivity) {

    private var orderModel: OrderModel? = null
    private var dialogProcess: OrderDetailDialogProcess? = null
    private var dialog: AlertDialog? = null

    fun show(model: OrderModel, process: OrderDetailDialogProcess) {
        orderModel = model
        dialogProcess = process
    }

    /**
     * 每项费用一行；服务端给出的价格明细在前，再是小费、保价费、优惠
     */
    fun buildLines(order: OrderModel): List<String> {
        val lines = ArrayList<String>()
        order.priceItems?.forEach { item ->
            lines.add(item.getTitle() + " " + item.amount() + item.unit())
        }
        if (order.tipFee > 0) lines.add("小费：¥" + order.tipFee)
        if (order.insuranceFee > 0) lines.add("保价费：¥" + PayProcess.formatMoney(order.insuranceFee))
        if (order.couponAmount > 0) lines.add("优惠：-¥" + order.couponAmount)
        lines.add("合计：¥" + PayProcess.formatMoney(order.totalPrice))
        if (!TextUtils.isEmpty(order.priceNote)) lines.add(order.priceNote)
        return lines
    }

    fun showDetail() {
        val order = orderModel ?: return
        dismiss()
        if (activity.isFinishing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle("费用明细")
            .setMessage(buildLines(order).joinToString("\n"))
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    fun release() {
        dismiss()
        orderModel = null
        dialogProcess = null
    }
}
