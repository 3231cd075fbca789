package com.dradevio.system.app

import com.dradevio.weather.WeatherType

/**
 * Data held for the pages of this run only. The weather is filled when an order's page loads
 * its configuration with the weather switched on; a page that leaves clears it, so the next
 * page asks again.
 */
class DataManager {

    /** The weather to show; null when none was loaded or it is switched off. */
    @Volatile
    var currentWeather: WeatherType? = null

    fun clearCache() {
        currentWeather = null
    }
}
