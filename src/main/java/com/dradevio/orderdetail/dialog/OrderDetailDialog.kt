/*
 * One object serves two uses. As the call dialog, setData() stores the order and the protected
 * number, and show() opens a dialog whose buttons report to the listener; the call button also
 * opens the dialer. As the prompt helper, showPrompt() and updateText() show toasts, and
 * updateOrder() stores the latest order and runs the pending operateType action at most once.
 * isClosed() gates show(), the prompts and the action. It turns true after dispose() or once a
 * BaseActivity context is finishing. dismiss() is not gated and can always run.
 */
package com.dradevio.orderdetail.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.process.OrderDetailDialogProcess
import com.dradevio.orderdetail.process.OrderDetailShareProcess

/**
 * 订单详情页的弹窗与提示。
 *
 * 作为呼叫弹窗（setData 后 show）：显示跑男的保护号码，呼叫时打开拨号。
 * 作为订单详情页的提示者：显示操作结果，并在第一次拿到订单时执行打开页面时指定的操作
 * （operateType：1 打开分享面板，2 打开海报分享，其他值不做操作）。
 */
class OrderDetailDialog(private val context: Context) {

    interface OrderDetailDialogListener {
        /**
         * 点击了按钮，buttonName 为按钮文字
         */
        fun onButtonClick(buttonName: String?)
    }

    private var shareProcess: OrderDetailShareProcess? = null
    private var actionProcess: OrderDetailDialogProcess? = null
    /**
     * -1 means no pending action. Only the four-argument constructor sets another value.
     */
    private var operateType = -1
    private var disposed = false

    private var listener: OrderDetailDialogListener? = null
    private var orderModel: OrderModel? = null
    private var runningNum: String? = null
    private var dialog: AlertDialog? = null

    constructor(
        activity: BaseActivity,
        shareProcess: OrderDetailShareProcess,
        actionProcess: OrderDetailDialogProcess?,
        operateType: Int
    ) : this(activity) {
        this.shareProcess = shareProcess
        this.actionProcess = actionProcess
        this.operateType = operateType
    }

    /**
     * A context that is not a BaseActivity is never seen as finishing, so only dispose() closes
     * it.
     */
    private fun isClosed(): Boolean =
        disposed || (context is BaseActivity && context.isFinishing)

    // ---- call dialog ----

    fun setListener(listener: OrderDetailDialogListener?) {
        this.listener = listener
    }

    fun setData(orderModel: OrderModel?, runningNum: String?) {
        this.orderModel = orderModel
        this.runningNum = runningNum
    }

    fun show() {
        // Nothing is shown without a protected number. runningNum is non-null past this check,
        // because isEmpty treats null as empty.
        if (isClosed() || TextUtils.isEmpty(runningNum)) return
        dismiss()
        val number = runningNum!!
        dialog = AlertDialog.Builder(context)
            .setTitle("联系跑男")
            .setMessage("已为您开启号码保护，跑男看到的是保护号码\n$number")
            .setNegativeButton(BUTTON_CANCEL) { _, _ -> listener?.onButtonClick(BUTTON_CANCEL) }
            .setPositiveButton(BUTTON_CALL) { _, _ ->
                listener?.onButtonClick(BUTTON_CALL)
                // Opening the dialer needs no call permission. The number is the one captured when
                // the dialog was built.
                val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                // Starting an activity from a non-activity context needs a new task.
                if (context !is BaseActivity) dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no app handles the dial intent, the user gets a toast with the number to dial
                // by hand.
                try {
                    context.startActivity(dial)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(context, "无法打开拨号，请手动拨打 $number")
                }
            }
            .show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }

    // ---- order detail prompts ----

    /**
     * 操作结果提示
     */
    fun showPrompt(success: Boolean, msg: String?) {
        if (isClosed()) return
        // A message is shown whether or not the operation succeeded. The generic text appears only
        // on failure with no message, and a success with no message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg)
        } else if (!success) {
            ToastUtils.showToast(context, "操作失败，请重试")
        }
    }

    /**
     * 操作过程中的提示
     */
    fun updateText(msg: String?) {
        if (isClosed()) return
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg)
        }
    }

    fun updateOrder(model: OrderModel) {
        orderModel = model
        // The order is stored even when closed or with no pending action.
        if (isClosed() || operateType < 0) return
        val type = operateType
        // Cleared first so a refreshed order does not open the panel again.
        operateType = -1
        // Any other type has already been cleared above, so it is dropped without an action.
        when (type) {
            1 -> shareProcess?.showSharePanel(false)
            2 -> shareProcess?.showPosterShare()
        }
    }

    fun dispose() {
        // Set first, so any callback during teardown already sees the dialog as closed.
        disposed = true
        dismiss()
        shareProcess?.dismissSharePanel()
        actionProcess?.release()
    }

    companion object {
        private const val BUTTON_CALL = "呼叫"
        private const val BUTTON_CANCEL = "取消"
    }
}
