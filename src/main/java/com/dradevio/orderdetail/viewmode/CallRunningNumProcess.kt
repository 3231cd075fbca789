/*
 * Runs the call flow for an order. requestCall sends a CallRequest for the order number, and a
 * successful reply with a running number opens OrderDetailDialog with it. An empty number instead
 * shows a "protection expired" CommonDialog when the order status is 10, and otherwise shows a
 * toast of payTag. Button taps in both dialogs are tracked against the orderModel stored most
 * recently. If the context is a LifecycleOwner, the object observes it and, on ON_DESTROY, cancels
 * the pending request and closes both dialogs.
 */
package com.dradevio.orderdetail.viewmode

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.dialog.CommonDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.CallRequest
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.dialog.OrderDetailDialog
import com.dradevio.orderdetail.util.OrderDetailTracker

class CallRunningNumProcess(private val context: Context) : LifecycleObserver {
    private var dialog: OrderDetailDialog? = null
    private var alertDialog: CommonDialog? = null
    private var netTask: CallRequest? = null
    private var orderModel: OrderModel? = null

    init {
        // Only LifecycleOwner contexts get this automatic cleanup. For any other context,
        // onDestroy has to be called by the owner.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    /**
     * 取消显示保护号dialog
     */
    private fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun dismissAlertDialog() {
        alertDialog?.let {
            it.dismiss()
            alertDialog = null
        }
    }

    /**
     * 显示号码保护失效弹窗
     */
    private fun showProtectDialog(message: String?) {
        dismissAlertDialog()
        // dismissAlertDialog always leaves alertDialog null, so every call builds a new dialog.
        if (alertDialog == null) {
            alertDialog = CommonDialog(context, 0).apply {
                setTitle("号码保护已失效")
                setMessage("订单已配送完成，已无法加密呼出")
                setNegativeButton("取消")
                setPositiveButton("继续呼叫")
            }
        }
        // which == 1 is handled as the "继续呼叫" button and only shows message as a toast. Any other
        // value is tracked as "取消".
        alertDialog?.setOnChoiceListener { _, which ->
            if (which == 1) {
                trackButtonClick("继续呼叫")
                ToastUtils.showToast(context, message)
            } else {
                trackButtonClick("取消")
            }
        }
        alertDialog?.show()
    }

    private fun trackButtonClick(buttonName: String?) {
        // The event carries the button name and whichever orderModel was last set by
        // showCallDialog or requestCall, which may be null.
        OrderDetailTracker.track(
            context,
            "order_details_page_ups_button_click",
            orderModel,
            mapOf("button_name" to buttonName)
        )
    }

    private fun cancelNetTask() {
        netTask?.cancel()
        netTask = null
    }

    fun showCallDialog(orderModel: OrderModel?, runningNum: String?) {
        // Storing the order first makes taps in the new dialog track against this order. Any
        // dialog already open is then replaced by a fresh one.
        this@CallRunningNumProcess.orderModel = orderModel
        dismissDialog()
        if (dialog == null) {
            dialog = OrderDetailDialog(context)
        }
        dialog?.let {
            it.setListener(object : OrderDetailDialog.OrderDetailDialogListener {
                override fun onButtonClick(buttonName: String?) {
                    trackButtonClick(buttonName)
                }
            })
            it.setData(orderModel, runningNum)
            it.show()
        }
    }

    fun requestCall(orderModel: OrderModel?) {
        if (orderModel != null) {
            // The previous task is cancelled and replaced, so only the newest request can pass the
            // identity check in onSuccess.
            cancelNetTask()
            netTask = CallRequest(context, object : NetCallbacks.NetCallback {
                override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                    // Replies from a request that has since been replaced are ignored.
                    if (connection === netTask) {
                        val request = connection
                        if (TextUtils.isEmpty(request.getRunningNum())) {
                            // With no running number, status 10 opens the expired-protection
                            // dialog, passing payTag as the text shown if the user continues. Any
                            // other status shows payTag as a toast at once.
                            if (orderModel.getOrderStatus() == 10) {
                                this@CallRunningNumProcess.orderModel = orderModel
                                showProtectDialog(orderModel.payTag)
                            } else {
                                ToastUtils.showToast(context, orderModel.payTag)
                            }
                        } else {
                            showCallDialog(orderModel, request.getRunningNum())
                        }
                    }
                }

                override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
                    // A failure shows two toasts: the response code's message, then payTag.
                    ToastUtils.showError(context, mCode.message)
                    ToastUtils.showToast(context, orderModel.payTag)
                }

                override fun onFinish(connection: Any) {}
            })
            // The result comes back only through the callbacks above.
            netTask?.startCall(orderModel.getOrderNo(), 2)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelNetTask()
        dismissDialog()
        dismissAlertDialog()
    }
}
