package com.dradevio.uufreight.system.util

import com.dradevio.system.app.AppInstance

/** Where the user was last located, as the freight pages read it. */
object LocationProvider {

    class Point(private val latitude: Double, private val longitude: Double) {
        fun getLatitude(): Double = latitude

        fun getLongitude(): Double = longitude
    }

    class Location(private val point: Point) {
        fun getPoint(): Point = point
    }

    /** The app's last located position. */
    fun getLocationInfo(): Location {
        val info = AppInstance.getInstance().locationInfo
        return Location(Point(info.latitude, info.longitude))
    }
}
