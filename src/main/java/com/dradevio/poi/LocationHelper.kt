package com.dradevio.poi

import android.content.Context
import com.dradevio.system.app.LocationInfo

/**
 * Where the user was last located ([LocationInfo]), for a screen that prices orders; released with
 * the screen.
 */
class LocationHelper(context: Context, private var locationInfo: LocationInfo?) {

    private var context: Context? = context.applicationContext

    /** The city the user was last located in; "" when unknown or released. */
    fun getCityName(): String = locationInfo?.city ?: ""

    fun release() {
        locationInfo = null
        context = null
    }
}
