package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * Settings of the order pages the user makes there, kept across starts: whether the address
 * pages offer the last used address.
 */
class OrderConfig(private val prefs: SharedPreferences) {

    /** The last used address is offered until the user closes it. */
    fun isLastUsedEnabled(): Boolean = prefs.getBoolean(KEY_LAST_USED, true)

    fun setLastUsedVisible(visible: Boolean) {
        prefs.edit().putBoolean(KEY_LAST_USED, visible).apply()
    }

    private companion object {
        const val KEY_LAST_USED = "order_last_used_visible"
    }
}
