package com.milanix.paotui.lib.util

import android.content.Context
import android.provider.Settings

/**
 * What identifies this device.
 */
object DeviceInfo {

    /** The device's code (its Android id); "0" when the system gives none. */
    @JvmStatic
    fun readDeviceCode(context: Context?): String {
        val id = context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
        return if (id.isNullOrEmpty()) "0" else id
    }
}
