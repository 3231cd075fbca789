package com.dradevio.process

import android.app.Activity
import android.content.Intent
import com.dradevio.activity.ReportActivity
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.model.OrderModel
import com.alvirel.netlib.NetCallbacks
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest

/**
 * Loads an order a customer-service message links to, so its page opens only for an order of the
 * signed-in user that the server knows.
 */
class OrderRewardProcess(private val activity: Activity) {

    private var request: OrderDetailRequest? = null

    /** Asks the server for order [orderId]; [callback] hears whether it is the user's order. */
    fun request(orderId: String?, callback: NetCallbacks.NetCallback) {
        request?.cancel()
        request = OrderDetailRequest(activity, true, callback).also { it.start(orderId, "", "") }
    }

    /** Drops the request under way; its answer reaches nobody. */
    fun release() {
        request?.callback = null
        request?.cancel()
        request = null
    }

    companion object {
        /**
         * The report page for [order]'s rider, opened from the comment page's header: the order's
         * id ("OrderId") and number ("OrderCode").
         */
        @JvmStatic
        fun createIntent(app: AppInstance?, activity: Activity, order: OrderModel): Intent {
            return Intent(activity, ReportActivity::class.java)
                .putExtra("OrderId", order.orderId)
                .putExtra("OrderCode", order.orderNo)
        }
    }
}
