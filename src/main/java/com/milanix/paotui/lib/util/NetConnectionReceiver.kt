/*
 * Tracks network connectivity by registering itself for broadcasts on the given context and
 * reporting each connectivity change as true or false to one callback. register must come before
 * unregister. Failures in either call are printed and swallowed, so the caller is never told about
 * them.
 */
package com.milanix.paotui.lib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils

class NetConnectionReceiver(
    private val appContext: Context
) : BroadcastReceiver() {
    /**
     * Holds only one callback, so setting a new one replaces the old. With none set, changes go
     * unreported.
     */
    private var netConnectionCallback: NetConnectionCallback? = null

    // 解除监听
    fun unregister() {
        try {
            appContext.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 启动监听
    fun register() {
        val filter = IntentFilter()
        // Two Wi-Fi actions are registered, but onReceive acts only on CONNECTIVITY_ACTION, so
        // those broadcasts produce no callback.
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            appContext.registerReceiver(this, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 网络联接回调接口
     */
    interface NetConnectionCallback {
        fun onConnectionChanged(hasInternet: Boolean)
    }

    fun setNetConnectionCallback(netConnection: NetConnectionCallback) {
        netConnectionCallback = netConnection
    }

    /**
     * 当网络产生变化时
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        val action = intent.action
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The manager is taken from appContext rather than from the context passed in.
            val connectivityManager =
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var networkInfo: NetworkInfo? = null
            try {
                @Suppress("DEPRECATION")
                networkInfo = connectivityManager.activeNetworkInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reports false when there is no active network, when it is not available, or when the
            // lookup threw.
            if (networkInfo != null && networkInfo.isAvailable) {
                netConnectionCallback?.onConnectionChanged(true)
            } else {
                netConnectionCallback?.onConnectionChanged(false)
            }
        }
    }
}
