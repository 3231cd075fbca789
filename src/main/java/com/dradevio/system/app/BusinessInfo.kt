package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * The user's shop (business) registration as the app last knew it, kept in the app's
 * preferences: 0 not registered, 1 sent and waiting for its audit.
 */
class BusinessInfo(private val prefs: SharedPreferences) {

    fun getBusinessState(): Int = prefs.getInt(KEY_STATE, 0)

    fun setBusinessState(state: Int) {
        prefs.edit().putInt(KEY_STATE, state).apply()
    }

    private companion object {
        const val KEY_STATE = "business_state"
    }
}
