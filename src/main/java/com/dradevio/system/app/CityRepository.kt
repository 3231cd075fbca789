package com.dradevio.system.app

import com.milanix.paotui.customer.bean.HomeConfigBean

/**
 * The city of the React Native order pages: the city the user was last located in and the
 * configuration kept for it (the home configuration, the same for every city here).
 */
class CityRepository(private val app: AppInstance) {

    /** A city the server knows by [cityId] (0: not known) and [cityName]. */
    class City(val cityId: Int, val cityName: String?)

    /**
     * The city at [latitude], [longitude]: the city of the last fix when that is where the user
     * was located, else an unknown city (id 0); the app knows no other city's place.
     */
    fun getCityByLocation(latitude: Double, longitude: Double): City {
        val location = app.locationInfo
        if (latitude != location.latitude || longitude != location.longitude) return City(0, "")
        return City(location.cityId?.toIntOrNull() ?: 0, location.city)
    }

    /** The configuration kept for [cityName] / [county], without asking the server. */
    fun queryHomeConfig(cityName: String?, county: String?): HomeConfigBean =
        app.homeConfigRepository.keptHomeConfig()
}
