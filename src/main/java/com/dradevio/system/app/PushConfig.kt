package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * State of the push channel.
 */
class PushConfig(private val prefs: SharedPreferences) {

    /**
     * true once this device has been bound to the signed-in user for pushes.
     */
    fun isBindSuccess(): Boolean = prefs.getBoolean(KEY_BIND_SUCCESS, false)

    private companion object {
        const val KEY_BIND_SUCCESS = "push_bind_success"
    }
}
