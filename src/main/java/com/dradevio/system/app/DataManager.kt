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

    /** Until when (elapsed millis) an ad the user closed stays away, by user and ad. */
    private val closeRecords = HashMap<String, Long>()

    /** The user [userToken] closed the ad [activityId] for [durationSeconds]. */
    @Synchronized
    fun saveCloseRecord(activityId: String?, durationSeconds: Long, userToken: String?) {
        if (activityId.isNullOrEmpty() || durationSeconds <= 0) return
        closeRecords["${userToken.orEmpty()}:$activityId"] =
            android.os.SystemClock.elapsedRealtime() + durationSeconds * 1000
    }

    /** true while the ad [activityId] closed by [userToken] is to stay away. */
    @Synchronized
    fun isClosed(activityId: String?, userToken: String?): Boolean {
        val until = closeRecords["${userToken.orEmpty()}:$activityId"] ?: return false
        return android.os.SystemClock.elapsedRealtime() < until
    }

    fun clearCache() {
        currentWeather = null
    }
}
