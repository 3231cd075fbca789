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
     * followed; [keepAlive] asks it to stay in the foreground while the order runs.
     */
    @JvmStatic
    fun startService(context: Context?, keepAlive: Boolean, notice: String?) {
        if (context == null) return
        val intent = Intent()
        intent.setClassName(context.packageName, SERVICE_CLASS)
        intent.putExtra("Notice", notice ?: "")
        intent.putExtra("KeepAlive", keepAlive)
        try {
            context.startService(intent)
        } catch (e: Exception) {
            // Starting a service from the background is refused on newer systems.
            Log.w("ServiceHelper", "startService failed", e)
        }
    }
}
