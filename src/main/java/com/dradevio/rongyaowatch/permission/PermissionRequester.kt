/*
 * Asks for the notification permission and reports the answer once through ResultCallback. Each
 * call registers a one-off launcher in the activity's result registry, launches the prompt and
 * unregisters when the answer arrives.
 */
package com.dradevio.rongyaowatch.permission

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.dradevio.permission.impl.normal.PermissionUtil
import permission.ResultCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for the permission to show the order's progress notification (which paired watches show
 * too). Below Android 13 no asking is needed.
 */
class PermissionRequester(private val activity: ComponentActivity) {

    fun request(callback: ResultCallback) {
        // Below API 33, or when the permission is already held, true is reported at once and
        // nothing is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            PermissionUtil.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
        ) {
            callback.onResult(true)
            return
        }
        // Each call gets a fresh key, e.g. notification_permission_3, so overlapping requests
        // never share a registry entry.
        val key = "notification_permission_" + NEXT_KEY.incrementAndGet()
        var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
        // This registration has no lifecycle owner, so only the unregister in the callback removes
        // it.
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestPermission()
        ) { granted ->
            launcher?.unregister()
            callback.onResult(granted == true)
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private companion object {
        val NEXT_KEY = AtomicInteger()
    }
}
