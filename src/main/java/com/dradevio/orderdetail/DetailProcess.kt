/*
 * Builds and shows an order's fee-breakdown dialog. show() only stores the order and the dialog
 * process. showDetail() later builds the lines from the stored order and opens the dialog, so it
 * does nothing until show() has run. release() closes any open dialog and drops both references.
 */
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

    /**
     * Set by show() and read by showDetail(); it is null before show() and after release().
     */
    private var orderModel: OrderModel? = null
    private var dialogProcess: OrderDetailDialogProcess? = null
    private var dialog: AlertDialog? = null

    fun show(model: OrderModel, process: OrderDetailDialogProcess) {
        orderModel = model
        dialogProcess = process
    }

    /**
     * 服务端给出的价格明细每项一行（小费、保价费已在其中），抵扣项（type < 0，如优惠券）带负号；
     * 合计为订单价减去抵扣，即用户为订单所付
     */
    fun buildLines(order: OrderModel): List<String> {
        val lines = ArrayList<String>()
        // A null priceItems list gives no item rows, so the dialog holds only the total line and
        // any note.
        order.priceItems?.forEach { item ->
            lines.add(item.getTitle() + " " + (if (item.type() < 0) "-" else "") + item.amount() + item.unit())
        }
        // The total goes through cost() and then PayProcess.formatMoney. For example, totalPrice
        // 30 with one type -1 row of amount "5" gives 25, shown as "合计：¥25".
        lines.add("合计：¥" + PayProcess.formatMoney(cost(order)))
        if (!TextUtils.isEmpty(order.priceNote)) lines.add(order.priceNote)
        return lines
    }

    fun showDetail() {
        val order = orderModel ?: return
        // Any dialog already open is closed first, so repeated taps leave only one dialog on
        // screen.
        dismiss()
        // No dialog is built for an activity that is finishing.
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

    /**
     * In cost(), a deduction amount that does not parse as a number counts as 0.
     */
    companion object {
        /** What the order costs the user: its price less the deduction rows (type < 0). */
        fun cost(order: OrderModel): Double =
            order.totalPrice - (order.priceItems?.filter { it.type() < 0 }?.sumOf { it.amount().toDoubleOrNull() ?: 0.0 } ?: 0.0)
    }
}
