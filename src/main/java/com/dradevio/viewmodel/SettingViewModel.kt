package com.dradevio.viewmodel

import android.app.Activity
import com.alvirel.net.LogoutRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.asyn.net.CheckVersionRequest
import java.io.File
import java.util.Locale

/**
 * The data side of the settings page: the size of the app's cache and clearing it, the version
 * check against the server, and signing out. Results go to the [Callback] set with [setCallback].
 */
class SettingViewModel(private val activity: Activity) {

    interface Callback {
        /** The cache now takes [size] (e.g. "1.2MB"). */
        fun onCacheSize(size: String)

        /** The server offers a newer version; the configuration holds what it offers. */
        fun onNewVersion()

        /** The installed version is the newest. */
        fun onLatestVersion()

        /** The session is gone, on the device and (when reachable) on the server. */
        fun onSignedOut()

        fun onRequestFailed(code: NetResult.ResponseCode?)
    }

    private var callback: Callback? = null

    private var versionRequest: CheckVersionRequest? = null

    private var logoutRequest: LogoutRequest? = null

    private val app: AppInstance
        get() = AppInstance.getInstance()

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun loadCacheSize() {
        callback?.onCacheSize(formatSize(sizeOf(activity.cacheDir)))
    }

    fun clearCache() {
        activity.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        loadCacheSize()
    }

    /** Sends the installed version to the server, which tells whether a newer one is out. */
    fun checkVersion() {
        versionRequest?.cancel()
        val info = app.getSystemInfo()
        versionRequest = CheckVersionRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                if ((connection as CheckVersionRequest).hasNewVersion) {
                    callback?.onNewVersion()
                } else {
                    callback?.onLatestVersion()
                }
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                callback?.onRequestFailed(code)
            }
        }).also { it.check(info.getVersionCode(), info.getVersionName()) }
    }

    /** Tells the server the session ends, then drops it on the device whatever the answer. */
    fun logout() {
        logoutRequest?.cancel()
        logoutRequest = LogoutRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                signedOut(connection as LogoutRequest)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                signedOut(connection as LogoutRequest)
            }
        }).also { it.logout() }
    }

    private fun signedOut(request: LogoutRequest) {
        request.clearSession()
        app.updateUnicornUser(0L)
        callback?.onSignedOut()
    }

    fun onDestroy() {
        versionRequest?.cancel()
        versionRequest = null
        logoutRequest?.cancel()
        logoutRequest = null
        callback = null
    }

    private fun sizeOf(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    private fun formatSize(bytes: Long): String {
        return when {
            bytes >= 1024L * 1024L -> String.format(Locale.US, "%.1fMB", bytes / 1024.0 / 1024.0)
            bytes >= 1024L -> String.format(Locale.US, "%.1fKB", bytes / 1024.0)
            else -> bytes.toString() + "B"
        }
    }
}
