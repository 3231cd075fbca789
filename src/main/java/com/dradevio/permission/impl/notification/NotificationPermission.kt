package com.dradevio.permission.impl.notification

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/**
 * The app's "permission" to show notifications ([REQUEST_NOTIFICATION]): granted while the
 * system lets the app post notifications. Asking for it requests the runtime permission where
 * the system has one, else opens the app's notification settings.
 */
class NotificationPermission(private val activity: ComponentActivity) {

    /**
     * Asks for [permissions]; [callback] hears, for each, whether notifications may be shown now.
     */
    fun requestPermissions(permissions: Array<String>, callback: (Array<String>, BooleanArray?) -> Unit) {
        if (hasPermission(activity, REQUEST_NOTIFICATION)) {
            callback(permissions, BooleanArray(permissions.size) { true })
            return
        }
        if (Build.VERSION.SDK_INT >= 33 &&
            !PermissionUtil.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
        ) {
            val key = "notification_permission_" + System.identityHashCode(this)
            var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestPermission()) {
                launcher?.unregister()
                callback(permissions, BooleanArray(permissions.size) { hasPermission(activity, REQUEST_NOTIFICATION) })
            }
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // Turned off in the system's settings: only the user can turn it on there.
            ActivityLauncher.launch(activity, IntentFactory.getNotificationSettingIntent(activity))
            callback(permissions, BooleanArray(permissions.size) { false })
        }
    }

    companion object {
        const val REQUEST_NOTIFICATION = "com.alvirel.permission.REQUEST_NOTIFICATION"

        @JvmStatic
        fun hasPermission(context: Context?, permission: String): Boolean {
            if (context == null) return false
            if (permission == REQUEST_NOTIFICATION) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            return PermissionUtil.hasPermission(context, permission)
        }
    }
}
