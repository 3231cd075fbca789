package com.dradevio.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.LatestOrderCache
import com.dradevio.uufreight.receiver.WidgetUpdateReceiver
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.asyn.net.OrderTraceRequest

/**
 * 桌面小组件的点击与刷新
 */
object WidgetActions {

    /** The action [WidgetUpdateReceiver] answers with the widgets' content. */
    const val ACTION_REQUEST = "com.dradevio.widget.order.request"

    /**
     * What a widget button opens: 0, 1 and 3 a new order of that kind (帮我送, 帮我买, 帮我取),
     * any other code the main page (where the user signs in or places an order).
     */
    @JvmStatic
    fun getPendingIntent(context: Context, code: Int): PendingIntent {
        val intent = when (code) {
            0, 1, 3 -> IntentFactory.buildOrderIntent(context, ToAddOrderIntentData(sendType = code))
            else -> IntentFactory.getMainIntent(context, null)
        }
        return activityIntent(context, code, intent)
    }

    /** The order list, on the orders of the widget's order [state]. */
    @JvmStatic
    fun getOrderPendingIntent(context: Context, code: Int, state: Int): PendingIntent {
        return activityIntent(context, code, IntentFactory.orderListIntent(context, state))
    }

    /**
     * Loads the signed-in user's orders from the server, keeps the latest (a running one first,
     * else one waiting for payment) and asks [WidgetUpdateReceiver] to show it; signed out, or
     * when the server can't be reached, the receiver shows what is kept.
     */
    @JvmStatic
    fun requestUpdate(context: Context) {
        val appContext = context.applicationContext
        val cache = AppInstance.getInstance().getOrderCache()
        if (NetTask.getToken(appContext).isEmpty()) {
            cache.setLatestOrder(null)
            sendRequest(appContext)
            return
        }
        OrderTraceRequest(appContext, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val request = connection as OrderTraceRequest
                val order = request.travelOrderList.firstOrNull() ?: request.homeOrderList.firstOrNull()
                cache.setLatestOrder(order?.let { LatestOrderCache.LatestOrder(it.orderId, it.orderCode, it.status) })
                sendRequest(appContext)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                sendRequest(appContext)
            }
        }).start()
    }

    private fun sendRequest(context: Context) {
        context.sendBroadcast(Intent(ACTION_REQUEST).setClass(context, WidgetUpdateReceiver::class.java))
    }

    private fun activityIntent(context: Context, code: Int, intent: Intent): PendingIntent {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(
            context, code, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
