/*
 * Keeps one ongoing-order notification: update posts or replaces it with the given text, and a
 * null or empty text cancels it. On Android 8 and later, the low-importance channel is created on
 * first use.
 */
package com.milanix.paotui.lib.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * 进行中订单的常驻通知：有文案时显示（或更新）通知，文案为空时移除。
 */
object MessageHelper {

    private const val CHANNEL_ID = "order_progress"
    /**
     * One fixed id, so each update replaces the shown notification instead of adding another, and
     * the cancel below removes it.
     */
    private const val NOTIFICATION_ID = 0x6f72

    /**
     * Shows [text] as the ongoing order notification, or removes it when [text] is empty.
     * [ongoing] keeps it from being swiped away.
     */
    @JvmStatic
    fun update(context: Context, ongoing: Boolean, text: String?) {
        val manager = NotificationManagerCompat.from(context)
        if (text.isNullOrEmpty()) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        // The cancel above still runs when notifications are off; only posting is skipped.
        if (!manager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val system = context.getSystemService(NotificationManager::class.java)
            if (system?.getNotificationChannel(CHANNEL_ID) == null) {
                system?.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "订单进度", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(text)
            .setOngoing(ongoing)
            .setOnlyAlertOnce(true)
            .build()
        // notify can throw SecurityException when the notification permission is missing; it is
        // caught so update never fails.
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // The notification permission was withdrawn meanwhile; nothing is shown.
        }
    }
}
