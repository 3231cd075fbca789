package com.milanix.paotui.lib.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dradevio.system.app.AppInstance

/**
 * Shows the app's own notifications (e.g. a download's progress) on the app's notification
 * channels.
 *
 * The companion keeps what the push / statistics channel has told the app about itself: whether
 * it started, and which tags it registered. The channel reports there; the order service reads it
 * to decide whether order notifications can arrive.
 */
class AnalyticsTracker(context: Context) {

    private val context: Context = context.applicationContext

    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Shows (or updates) notification [id] with [title] and a bar at [progress] percent; a tap opens [intent]. */
    fun showProgress(progress: Int, id: Int, title: String?, intent: Intent?) {
        prepareChannel(CHANNEL_PROGRESS)
        val builder = NotificationCompat.Builder(context, CHANNEL_PROGRESS)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText("$progress%")
            .setProgress(100, progress, false)
            .setOnlyAlertOnce(true)
        if (intent != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        manager.notify(id, builder.build())
    }

    fun cancel(id: Int) {
        manager.cancel(id)
    }

    companion object {
        private const val CHANNEL_PROGRESS = "download_progress"

        @Volatile
        private var initSuccess = false

        private val registeredTags = HashSet<String>()

        /** Creates the notification channel [channelId] if the system has none of that id yet. */
        @JvmStatic
        fun prepareChannel(channelId: String) {
            if (Build.VERSION.SDK_INT < 26) return
            val manager = AppInstance.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }

        @JvmStatic
        fun setInitSuccess(success: Boolean) {
            initSuccess = success
        }

        @JvmStatic
        fun isInitSuccess(): Boolean = initSuccess

        @JvmStatic
        fun setRegistered(tag: String, registered: Boolean) {
            synchronized(registeredTags) {
                if (registered) registeredTags.add(tag) else registeredTags.remove(tag)
            }
        }

        @JvmStatic
        fun isRegistered(tag: String?): Boolean {
            if (tag == null) return false
            return synchronized(registeredTags) { registeredTags.contains(tag) }
        }
    }
}
