package com.milanix.paotui.lib.util

import android.content.Context
import com.dradevio.poi.CityCountyUtils

/** Makes the finder of a position's city and county. */
object CityCountyFactory {

    @JvmStatic
    fun create(context: Context?): CityCountyUtils = CityCountyUtils(context)
}
