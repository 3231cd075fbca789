package com.alvirel.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network state.
 */
object NetworkUtil {

    /** true while the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
