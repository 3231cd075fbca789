package com.dradevio.uufreight.address.activity

import com.dradevio.system.app.AppInstance

/** Where the user was last located (the app's location settings), for the freight address pages. */
internal class AppLocation private constructor() {

    private val info = AppInstance.getInstance().locationInfo

    fun getLastCityId(): String? = info.cityId

    fun getLastCity(): String? = info.city

    fun getLastLatitude(): Double = info.latitude

    fun getLastLongitude(): Double = info.longitude

    companion object {
        fun getInstance(): AppLocation = AppLocation()
    }
}
