// Stands in for the backend's freight service: the car types offered in each served city and the
// freight home's ads there.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** A car type of the freight service: its name, load (tons) and volume (cubic meters). */
private class CarType(val id: Int, val name: String, val minLoad: String, val maxLoad: String, val minCarrier: String, val maxCarrier: String)

private val CAR_TYPES = listOf(
    CarType(1, "小面包车", "0.5", "0.8", "1.5", "2.5"),
    CarType(2, "中面包车", "0.8", "1.2", "2.5", "4.0"),
    CarType(3, "小货车", "1.0", "2.0", "4.0", "6.0"),
    CarType(4, "中货车", "2.0", "5.0", "8.0", "16.0"),
)

/** How far from a city's centre freight is served. */
private const val FREIGHT_RADIUS_KM = 60.0

private fun freightCity(fields: List<String>, cities: List<SearchCity>): Pair<SearchCity, Boolean>? {
    val lat = fields.getOrNull(0)?.toDoubleOrNull() ?: return null
    val lng = fields.getOrNull(1)?.toDoubleOrNull() ?: return null
    val city = cities.minByOrNull { freightKm(lat, lng, it.lat, it.lng) } ?: return null
    return city to (freightKm(lat, lng, city.lat, city.lng) <= FREIGHT_RADIUS_KM)
}

/**
 * 9501: latitude, longitude. The freight service there: the served city nearest ("City",
 * "CityId"), "Opened" 1 within [FREIGHT_RADIUS_KM] of it, and then its car types ("Transports":
 * {"id", "transportType", "transportName", "icon", "minLoad", "maxLoad", "minCarrier",
 * "maxCarrier", "sendType": 9000 + its id}); no car types where freight is not served.
 */
internal fun freightHome(fields: List<String>, cities: List<SearchCity>): JsonObject {
    val (city, served) = freightCity(fields, cities) ?: return refusal(-101, "缺少参数：经纬度")
    val transports = JsonArray()
    if (served) {
        CAR_TYPES.forEach { car ->
            transports.add(JsonObject().apply {
                addProperty("id", car.id)
                addProperty("transportType", car.id)
                addProperty("transportName", car.name)
                addProperty("icon", "")
                addProperty("minLoad", car.minLoad)
                addProperty("maxLoad", car.maxLoad)
                addProperty("minCarrier", car.minCarrier)
                addProperty("maxCarrier", car.maxCarrier)
                addProperty("sendType", 9000 + car.id)
            })
        }
    }
    return answer("", JsonObject().apply {
        addProperty("City", if (served) city.name else "")
        addProperty("CityId", if (served) city.id else "")
        addProperty("Opened", if (served) 1 else 0)
        add("Transports", transports)
    })
}

/**
 * 9502: latitude, longitude. The freight home's ads there: "TopAds" (the banners over the address
 * card) and "MiddleAds" (below it), as the home's ads are written; none where freight is not
 * served.
 */
internal fun freightAds(fields: List<String>, cities: List<SearchCity>): JsonObject {
    val (city, served) = freightCity(fields, cities) ?: return refusal(-101, "缺少参数：经纬度")
    fun ad(title: String, jumpUrl: String) = JsonObject().apply {
        addProperty("ActivityId", (title.hashCode() and 0xffff).toString())
        addProperty("ActivityName", title)
        addProperty("Title", title)
        addProperty("ImageUrl", "")
        addProperty("JumpUrl", jumpUrl)
        addProperty("EventTag", "freight_ad_click")
    }
    val top = JsonArray()
    val middle = JsonArray()
    if (served) {
        top.add(ad("${city.name}搬家拉货，一键叫车", "app://freight"))
        top.add(ad("货运首单立减10元", "app://mycouponlist"))
        middle.add(ad("${city.name}同城货运，准时到达", "app://freight"))
    }
    return answer("", JsonObject().apply {
        add("TopAds", top)
        add("MiddleAds", middle)
    })
}

private fun freightKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * 6371.0 * asin(sqrt(a))
}
