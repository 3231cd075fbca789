package com.milanix.paotui.lib.util

import android.content.Context
import com.dradevio.poi.LocationHelper
import com.dradevio.system.app.LocationInfo

/** Makes the [LocationHelper] of a screen from the customer's location ([LocationInfo]). */
object LocationHelperFactory {

    @JvmStatic
    fun create(context: Context, locationInfo: LocationInfo?): LocationHelper = LocationHelper(context, locationInfo)
}
