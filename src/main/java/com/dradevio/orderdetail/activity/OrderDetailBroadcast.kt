/*
 * Listens for order-related local broadcasts for one order-detail activity and turns them into
 * calls on an OrderDetailBroadcastCallback. It can also finish the activity, show toasts or show a
 * share-result dialog. register() must run before any events arrive, and unregister() should be
 * paired with it. setCallback can be called at any time, but events that arrive while no callback
 * is set are dropped, except for the toasts, the finish and the share dialog. Share successes for
 * order type 1 with share type 1 load the home config in a coroutine and show the dialog at most
 * once per share-order flag.
 */
package com.dradevio.orderdetail.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alvirel.dialog.ShareOrderResultDialog
import com.alvirel.net.NetConShareOrderCallback
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.process.OrderDetailDialogProcess
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch

class OrderDetailBroadcast(
    private val activity: BaseActivity,
    private val orderProcess: OrderDetailDialogProcess?
) {
    private val systemHelper: AppInstance
    /**
     * This is null until register() runs, and each register() replaces it with a new instance.
     * unregister() passes whichever instance was stored last.
     */
    private var receiver: CallbackReceiver? = null

    interface OrderDetailBroadcastCallback {
        fun onOrderRefresh()
        fun onPayStarted()
        fun onCommentOrder(data: OrderModel?)
        fun onOrderStateChanged(orderId: String?, state: String?)
        fun onShareCompleted()
    }

    init {
        systemHelper = AppInstance.getInstance()
    }

    private var callback: OrderDetailBroadcastCallback? = null
    fun setCallback(callback: OrderDetailBroadcastCallback?) {
        this.callback = callback
    }

    /**
     * Eight actions are registered, and each one has a matching branch in
     * CallbackReceiver.onReceive.
     */
    fun register() {
        receiver = CallbackReceiver()
        val mFilter = IntentFilter()
        mFilter.addAction("push_order_state_change_action")
        mFilter.addAction("com.alvirel.share.success")
        mFilter.addAction("orderreward.delete.order.action")
        mFilter.addAction("orderreward.comment.order.action")
        mFilter.addAction("orderpay.pay.order.action")
        mFilter.addAction("orderdetail.state.order.action")
        mFilter.addAction("orderdetail.info.order.action")
        mFilter.addAction("orderdetail.pay.order.action")
        ToastUtils.registerLocalReceiver(activity, receiver, mFilter)
    }

    fun unregister() {
        ToastUtils.unregisterLocalReceiver(activity, receiver)
    }

    /**
     * The dialog appears only when the config's share dialog switch is 1 and the share-order flag
     * is 0. Because the flag is then set to 1, the first qualifying share shows the dialog and
     * later ones skip it while the flag stays 1.
     */
    private fun shareOrderSuccess(intent: Intent) {
        ViewCoroutineScope.getScope(activity).launch {
            val configBean = systemHelper.getConfigRequester().loadHomeConfig(systemHelper.getCustomerConfig())
            if (configBean.getShareDialogSwitch() == 1 && systemHelper.getCustomerConfig().getShareOrderFlag() == 0) {
                ToastUtils.onShareSuccess(activity)
                val result =
                    intent.getParcelableExtra<NetConShareOrderCallback.ShareResultItem>("ShareResultItem")
                val dialog = ShareOrderResultDialog(
                    activity
                )
                // The listener holds this instance so it can reach the private activity field.
                dialog.setOnConfirmListener(ShareDialogListener(this@OrderDetailBroadcast))
                dialog.setShareResult(result)
                dialog.show()
                systemHelper.getCustomerConfig().setShareOrderFlag(1)
                if (callback != null) {
                    callback!!.onShareCompleted()
                }
            }
        }
    }

    /**
     * This is a nested class, not an inner one, so it reaches the activity only through the
     * OrderDetailBroadcast reference it is given. On confirm it starts the intent of type 0.
     */
    class ShareDialogListener(private val broadcast: OrderDetailBroadcast) : ShareOrderResultDialog.OnConfirmListener {
        override fun onConfirm() {
            ActivityLauncher.startActivity(
                broadcast.activity,
                IntentFactory.createIntentByType(broadcast.activity, 0)
            )
        }

    }

    inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Actions that match no branch fall through without any effect.
            if (intent.action == "push_order_state_change_action") {
                val orderId = intent.getStringExtra("OrderID")
                val orderState = intent.getStringExtra("OrderState")
                if (callback != null) {
                    callback!!.onOrderStateChanged(orderId, orderState)
                }
            } else if (intent.action == "com.alvirel.share.success") {
                // Missing extras default to 0, which matches no branch of the when below, so such
                // a broadcast does nothing.
                val shareId = intent.getIntExtra("ShareType", 0)
                val orderType = intent.getIntExtra("OrderType", 0)
                when (orderType) {
                    // For order type 1, any share type other than 1 is ignored.
                    1 -> if (shareId == 1) {
                        shareOrderSuccess(intent)
                    }
                    6 -> ToastUtils.showToast(
                        activity,
                        "分享成功！您的加速请求已经告知跑男"
                    )
                    // For order type 7, the toast is shown even when no callback is set, and only
                    // the refresh depends on the callback.
                    7 -> {
                        ToastUtils.showToast(
                            activity,
                            "分享成功，订单已保价"
                        )
                        if (callback != null) {
                            callback!!.onOrderRefresh()
                        }
                    }
                }
            } else if (intent.action == "orderreward.delete.order.action") {
                // A deletion finishes the activity directly, without consulting the callback.
                activity.finish()
            } else if (intent.action == "orderreward.comment.order.action") {
                if (callback != null) {
                    val item =
                        intent.getParcelableExtra<OrderModel>("OrderModel")
                    callback!!.onCommentOrder(item)
                }
            } else if (intent.action == "orderpay.pay.order.action") {
                // The pay-started call comes before the refresh, so the callback sees the payment
                // event first.
                if (callback != null) {
                    callback!!.onPayStarted()
                    callback!!.onOrderRefresh()
                }
            } else if (intent.action == "orderdetail.state.order.action") {
                if (callback != null) {
                    callback!!.onOrderRefresh()
                }
            } else if (intent.action == "orderdetail.pay.order.action") {
                if (callback != null) {
                    callback!!.onOrderRefresh()
                }
            } else if (intent.action == "orderdetail.info.order.action") {
                if (callback != null) {
                    callback!!.onOrderRefresh()
                }
            }
        }
    }
}
