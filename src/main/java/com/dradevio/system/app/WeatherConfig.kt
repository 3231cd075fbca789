/*
 * Stores the last reported weather as its numeric code in shared preferences and reads it back
 * through WeatherType.fromCode, using SUNNY's code as the default until one is stored.
 */
package com.dradevio.system.app

import android.content.SharedPreferences
import com.dradevio.weather.WeatherType

/**
 * The weather the server last reported, kept across starts.
 */
class WeatherConfig(private val prefs: SharedPreferences) {

    var weatherType: WeatherType
        get() = WeatherType.fromCode(prefs.getInt(KEY_WEATHER, WeatherType.SUNNY.code))
        set(value) {
            prefs.edit().putInt(KEY_WEATHER, value.code).apply()
        }

    private companion object {
        const val KEY_WEATHER = "weather_type"
    }
}
