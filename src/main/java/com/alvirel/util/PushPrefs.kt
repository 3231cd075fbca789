package com.alvirel.util

import com.dradevio.system.app.AppInstance

/**
 * How this device receives pushes: the app's own channel, or a phone maker's (vendor) channel
 * with its own token. Kept in the app's preferences.
 */
object PushPrefs {

    private const val KEY_SYNCED = "push_setting_synced"
    private const val KEY_CHANNEL = "push_vendor_channel"
    private const val KEY_VENDOR_TOKEN = "push_vendor_token"
    private const val KEY_ENABLED = "push_service_enabled"

    private val prefs
        get() = AppInstance.getInstance().prefs

    /** true once the server holds this device's push settings. */
    var pushSettingSynced: Boolean
        get() = prefs.getBoolean(KEY_SYNCED, false)
        set(value) {
            prefs.edit().putBoolean(KEY_SYNCED, value).apply()
        }

    /** Whether the app may start its push services. */
    val enabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, true)

    /** The vendor channel in use; 0 when the app's own channel is used. */
    @JvmStatic
    fun getPushChannel(): Int = prefs.getInt(KEY_CHANNEL, 0)

    /** true when pushes come through a vendor channel. */
    @JvmStatic
    fun isVendorPush(): Boolean = getPushChannel() > 0

    /** The vendor channel's token; "" before the vendor gave one. */
    @JvmStatic
    fun getVendorToken(): String = prefs.getString(KEY_VENDOR_TOKEN, "") ?: ""

    /**
     * Keeps the vendor [channel] (0 for the app's own) and its [token]; the server has to hear
     * the settings again.
     */
    @JvmStatic
    fun setVendorPush(channel: Int, token: String?) {
        prefs.edit().putInt(KEY_CHANNEL, channel).putString(KEY_VENDOR_TOKEN, token ?: "")
            .putBoolean(KEY_SYNCED, false).apply()
    }
}
