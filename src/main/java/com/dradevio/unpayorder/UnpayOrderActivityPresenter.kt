/*
 * Drives the unpaid-order screen's data loading for its host activity and removes itself from
 * nothing but cancels its pending network request when that activity is destroyed. handleIntent
 * reads the order id and either hands off to the order detail page or starts the unpaid-order
 * request. The request's outcome reaches the screen only through resultCallback, so that callback
 * should be set before handleIntent runs. Only the latest request is kept in request, and starting
 * a new one cancels the old one.
 */
package com.dradevio.unpayorder

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.service.OrderNotificationService
import com.dradevio.unpayorder.net.CommentRewardUserInfoFormatter
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory

class UnpayOrderActivityPresenter(baseActivity: BaseActivity) : LifecycleObserver {
    private val activity: BaseActivity = baseActivity
    private var request: CommentRewardUserInfoFormatter? = null

    var orderId: String = "0"
    var resultCallback: ((Boolean, UnPayOrder?, String) -> Unit)? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    private fun cancelRequest() {
        request?.let {
            it.cancel()
            request = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelRequest()
    }

    fun handleIntent(intent: Intent?) {
        val extras = intent?.extras
        // A missing extras bundle or order_id key leaves orderId as "0", which is then sent to the
        // request unchanged.
        orderId = extras?.getString("order_id") ?: "0"
        // "to_detail" == 1 skips this page and opens the order detail page instead
        if (extras?.getInt("to_detail", 0) == 1) {
            // The comparison can equal 1 only when extras exists, so intent is non-null at this
            // point.
            openOrderDetail(intent!!)
            return
        }
        requestOrder()
        extras?.let { OrderNotificationService.handleExtras(it, activity) }
    }

    fun openOrderDetail(intent: Intent) {
        val orderIntentModel = OrderIntentModel().apply {
            orderId = intent.getStringExtra("order_id")
            orderState = intent.getStringExtra("order_state")
        }
        val orderIntent = IntentFactory.createOrderDetailIntent(activity, orderIntentModel)
        ActivityLauncher.startActivity(activity, orderIntent)
        // Finishing this activity removes it from the back stack, so returning from the detail
        // page does not land on it.
        activity.finish()
    }

    fun requestOrder() {
        // Cancels any earlier request first, so an older response cannot invoke resultCallback
        // after a newer request has started.
        cancelRequest()
        val callback = object : NetCallbacks.NetCallback {
            override fun onStart(data: Any?) {
            }

            override fun onSuccess(data: Any?, code: NetResult.ResponseCode?) {
                // Data of any other type is dropped, and resultCallback is not invoked at all in
                // that case.
                val formatter = data as? CommentRewardUserInfoFormatter ?: return
                resultCallback?.invoke(true, formatter.unPayOrder, "")
            }

            override fun onFailure(data: Any?, code: NetResult.ResponseCode?) {
                // The message is an empty string when no response code is supplied.
                resultCallback?.invoke(false, null, code?.message ?: "")
            }
        }
        // The request is stored before start is called, so cancelRequest can reach it while it is
        // still in flight.
        CommentRewardUserInfoFormatter(activity, callback).also { request = it }.start(orderId)
    }

    fun sendStatusMessage(status: Int) {
        ActivityLauncher2.sendMessage(
            activity,
            32,
            status,
            ActivityLauncher2.getHandler(activity)
        )
    }
}
