package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * States kept on this device only.
 */
class LocalConfig(private val prefs: SharedPreferences) {

    /**
     * 1 while the location tip on the main screen may show, 0 once the user closed it.
     */
    fun getLocationTipState(): Int = prefs.getInt(KEY_LOCATION_TIP_STATE, 1)

    fun setLocationTipState(state: Int) {
        prefs.edit().putInt(KEY_LOCATION_TIP_STATE, state).apply()
    }

    /**
     * How many times the splash has led into the app.
     */
    fun getLaunchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    fun setLaunchCount(count: Int) {
        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).apply()
    }

    private companion object {
        const val KEY_LOCATION_TIP_STATE = "local_location_tip_state"
        const val KEY_LAUNCH_COUNT = "local_launch_count"
    }
}
