package com.dradevio.uufreight.util.config

import com.dradevio.system.app.AppInstance

/**
 * Strings of the app's settings, by key.
 */
object AppConfig {

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        return AppInstance.getInstance().prefs.getString(key, defaultValue) ?: defaultValue
    }
}
