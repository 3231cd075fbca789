package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * State of the push channel, and the switches of the push settings page (all on until the user
 * turns one off).
 */
class PushConfig(private val prefs: SharedPreferences) {

    /**
     * true once this device has been bound to the signed-in user for pushes.
     */
    fun isBindSuccess(): Boolean = prefs.getBoolean(KEY_BIND_SUCCESS, false)

    /** The app's own master switch of notifications. */
    fun isPushEnabled(): Boolean = prefs.getBoolean(KEY_PUSH, true)

    fun setPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_PUSH, enabled).apply()
    }

    /** Offers and campaigns ("运营信息"). */
    fun isOperatingEnabled(): Boolean = prefs.getBoolean(KEY_OPERATING, true)

    fun setOperatingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_OPERATING, enabled).apply()
    }

    /** Order, recharge and other important notices ("重要通知"). */
    fun isImportantEnabled(): Boolean = prefs.getBoolean(KEY_IMPORTANT, true)

    fun setImportantEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_IMPORTANT, enabled).apply()
    }

    /** Live notices of a running order ("订单信息实时通知"); kept on the device only. */
    fun isRealtimeEnabled(): Boolean = prefs.getBoolean(KEY_REALTIME, true)

    fun setRealtimeEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_REALTIME, enabled).apply()
    }

    /** The same as [isOperatingEnabled]. */
    fun isOperatingChecked(): Boolean = isOperatingEnabled()

    /** The same as [isImportantEnabled]. */
    fun isImportantChecked(): Boolean = isImportantEnabled()

    /** The same as [isRealtimeEnabled]. */
    fun isRealtimeChecked(): Boolean = isRealtimeEnabled()

    private companion object {
        const val KEY_BIND_SUCCESS = "push_bind_success"
        const val KEY_PUSH = "push_enabled"
        const val KEY_OPERATING = "push_operating_enabled"
        const val KEY_IMPORTANT = "push_important_enabled"
        const val KEY_REALTIME = "push_realtime_enabled"
    }
}
