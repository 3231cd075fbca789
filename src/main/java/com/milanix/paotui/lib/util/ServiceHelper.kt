package com.milanix.paotui.lib.util

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Starts the order notification service.
 */
object ServiceHelper {

    private const val SERVICE_CLASS = "com.dradevio.service.OrderNotificationService"

    /**
     * Starts the order notification service with [notice], the text to show for the order being
     * followed; [keepAlive] asks it to stay in the foreground while the order runs. The service
     * shows order [orderId] in [state], or, while it waits for a rider, the [countdown] seconds left.
     */
    @JvmStatic
    fun startService(context: Context?, keepAlive: Boolean, notice: String?, orderId: String?, state: Int, countdown: Int) {
        if (context == null) return
        val intent = Intent()
        intent.setClassName(context.packageName, SERVICE_CLASS)
        intent.putExtra("Notice", notice ?: "")
        intent.putExtra("KeepAlive", keepAlive)
        intent.putExtra("OrderId", orderId)
        intent.putExtra("OrderState", state.toString())
        if ((state == 0 || state == 1) && countdown > 0) {
            // The service's countdown type (0).
            intent.putExtra("Type", 0)
            intent.putExtra("CountDownTotalTime", countdown)
        }
        try {
            context.startService(intent)
        } catch (e: Exception) {
            // Starting a service from the background is refused on newer systems.
            Log.w("ServiceHelper", "startService failed", e)
        }
    }
}
