package com.dradevio.uufreight.system.util

import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.dradevio.system.app.LocationInfo

/** The position an address page starts from: where the user was last located ([info]). */
class LocationStore private constructor(private val info: LocationInfo) {

    /** The located point; null before any location fix. */
    fun latLng(): LatLng? =
        if (info.latitude != 0.0 && info.longitude != 0.0) LatLng(info.latitude, info.longitude) else null

    fun cityName(): String? = info.city

    companion object {
        @JvmStatic
        fun create(context: Context, session: LocationInfo): LocationStore = LocationStore(session)
    }
}
