package com.dradevio.activity

import com.dradevio.system.app.AppInstance

/** Where the user was last located (the app's location settings). */
internal object LocationCenter {

    fun getCurrentLocation(): CurrentLocation = CurrentLocation()

    class CurrentLocation {
        private val info = AppInstance.getInstance().locationInfo

        fun getAddress(): String? = info.address

        /** The place's name: the located address, which the location fix names it by. */
        fun getName(): String? = info.address

        fun getLatitude(): Double = info.latitude

        fun getLongitude(): Double = info.longitude
    }
}
