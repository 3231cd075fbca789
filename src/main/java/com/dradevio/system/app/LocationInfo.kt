package com.dradevio.system.app

import android.content.SharedPreferences
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Where the user was last located: the city (name and id the server gave it) and the position,
 * kept across starts so the home opens where the user was.
 */
class LocationInfo(private val prefs: SharedPreferences) {

    var city: String?
        get() = prefs.getString(KEY_CITY, "")
        set(value) {
            prefs.edit().putString(KEY_CITY, value ?: "").apply()
        }

    var cityId: String?
        get() = prefs.getString(KEY_CITY_ID, "")
        set(value) {
            prefs.edit().putString(KEY_CITY_ID, value ?: "").apply()
        }

    var address: String?
        get() = prefs.getString(KEY_ADDRESS, "")
        set(value) {
            prefs.edit().putString(KEY_ADDRESS, value ?: "").apply()
        }

    /** 0.0 before the first fix. */
    var latitude: Double
        get() = java.lang.Double.longBitsToDouble(prefs.getLong(KEY_LAT, 0L))
        set(value) {
            prefs.edit().putLong(KEY_LAT, java.lang.Double.doubleToRawLongBits(value)).apply()
        }

    var longitude: Double
        get() = java.lang.Double.longBitsToDouble(prefs.getLong(KEY_LNG, 0L))
        set(value) {
            prefs.edit().putLong(KEY_LNG, java.lang.Double.doubleToRawLongBits(value)).apply()
        }

    /** Where the user is as an address ("lng,lat", address, city); null before the first fix. */
    fun getCurrentAddress(): SearchResultItem? {
        if (latitude == 0.0 && longitude == 0.0) return null
        return SearchResultItem().also {
            it.coordinate = "$longitude,$latitude"
            it.name = address
            it.address = address
            it.provinceName = city
        }
    }

    /** The district of the position; "" before the first fix. */
    var district: String?
        get() = prefs.getString(KEY_DISTRICT, "")
        set(value) {
            prefs.edit().putString(KEY_DISTRICT, value ?: "").apply()
        }

    /** The same as [district], under the name the web pages read. */
    val county: String?
        get() = district

    /** The position as the React Native pages name it: x the longitude, y the latitude. */
    val locationX: Double
        get() = longitude

    val locationY: Double
        get() = latitude

    /** The same as [address]. */
    val addressDetail: String?
        get() = address

    private companion object {
        const val KEY_CITY = "location_city"
        const val KEY_DISTRICT = "location_district"
        const val KEY_CITY_ID = "location_city_id"
        const val KEY_ADDRESS = "location_address"
        const val KEY_LAT = "location_lat"
        const val KEY_LNG = "location_lng"
    }
}
