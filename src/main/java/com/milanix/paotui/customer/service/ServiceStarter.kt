/*
 * Checks that the app may post notifications before it calls the caller's callback; when it may
 * not, nothing is called and nothing is requested.
 */
package com.milanix.paotui.customer.service

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/**
 * 启动订单通知前的检查：通知权限已授予（Android 13 以下无需授权）时回调 onSuccess
 */
class ServiceStarter(private val activity: Activity) {

    interface StartCallback {
        fun onSuccess()
    }

    fun start(callback: StartCallback?) {
        // A finishing activity gets no callback.
        if (activity.isFinishing) return
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that the check
        // passes.
        val granted = Build.VERSION.SDK_INT < 33 ||
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            callback?.onSuccess()
        }
    }
}
