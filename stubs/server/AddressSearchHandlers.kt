// Stands in for the backend's place search (the address search page): answers from a small
// place list of each served city and from the addresses of the orders placed on this server.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A served city, as the server knows it. */
internal class SearchCity(val id: String, val name: String, val lat: Double, val lng: Double)

/** An address seen on this server (an order's start or end). */
internal class SeenPlace(val address: String, val lat: Double, val lng: Double)

internal class Place(
    val cityId: String,
    val name: String,
    val address: String,
    val district: String,
    val lat: Double,
    val lng: Double
)

internal val PROVINCES = mapOf("110100" to "北京市", "310100" to "上海市", "410100" to "河南省", "440300" to "广东省")

internal val PLACES = listOf(
    Place("110100", "北京站", "东城区毛家湾胡同甲13号", "东城区", 39.9029, 116.4270),
    Place("110100", "王府井百货大楼", "东城区王府井大街255号", "东城区", 39.9143, 116.4109),
    Place("110100", "国贸商城", "朝阳区建国门外大街1号", "朝阳区", 39.9088, 116.4597),
    Place("110100", "中关村广场", "海淀区中关村大街15号", "海淀区", 39.9837, 116.3164),
    Place("110100", "北京大学", "海淀区颐和园路5号", "海淀区", 39.9928, 116.3055),
    Place("110100", "望京SOHO", "朝阳区阜通东大街6号", "朝阳区", 39.9966, 116.4806),
    Place("310100", "上海火车站", "静安区秣陵路303号", "静安区", 31.2496, 121.4554),
    Place("310100", "人民广场", "黄浦区人民大道120号", "黄浦区", 31.2317, 121.4752),
    Place("310100", "陆家嘴中心绿地", "浦东新区陆家嘴环路", "浦东新区", 31.2385, 121.5035),
    Place("310100", "徐家汇商城", "徐汇区虹桥路1号", "徐汇区", 31.1951, 121.4375),
    Place("310100", "复旦大学", "杨浦区邯郸路220号", "杨浦区", 31.2987, 121.5035),
    Place("310100", "静安寺广场", "静安区南京西路1699号", "静安区", 31.2237, 121.4456),
    Place("410100", "郑州火车站", "二七区二马路82号", "二七区", 34.7456, 113.6585),
    Place("410100", "二七广场", "二七区二七路与人民路交叉口", "二七区", 34.7537, 113.6660),
    Place("410100", "郑州大学", "高新区科学大道100号", "高新区", 34.8177, 113.5356),
    Place("410100", "花园路国贸360广场", "金水区花园路39号", "金水区", 34.7779, 113.6760),
    Place("410100", "郑东新区CBD", "郑东新区商务外环路", "郑东新区", 34.7649, 113.7288),
    Place("410100", "金水路紫荆山公园", "金水区金水路与紫荆山路交叉口", "金水区", 34.7636, 113.6823),
    Place("440300", "深圳北站", "龙华区致远中路28号", "龙华区", 22.6093, 114.0292),
    Place("440300", "华强北商业街", "福田区华强北路", "福田区", 22.5449, 114.0854),
    Place("440300", "深圳湾公园", "南山区望海路", "南山区", 22.5124, 113.9503),
    Place("440300", "深圳大学", "南山区南海大道3688号", "南山区", 22.5333, 113.9361),
    Place("440300", "东门步行街", "罗湖区解放路", "罗湖区", 22.5464, 114.1196),
    Place("440300", "科技园", "南山区科技中一路", "南山区", 22.5405, 113.9531),
)

private const val PAGE_SIZE = 20

/**
 * Place search. Fields: keyword, city id, page index (from 0), latitude, longitude. The city is
 * the served city nearest to the position when one is sent, else the one with that id. Places of
 * that city (and order addresses nearest to it) whose name or address holds the keyword, nearest
 * to the position first; a page holds 20. Body: "List" of {"Name", "Address", "District",
 * "ProvinceName", "CityName", "Lng", "Lat", "Distance" (meters, 0 without a position)}, "Total".
 */
internal fun LocalServer.searchPlaces(
    fields: List<String>,
    cities: List<SearchCity>,
    seen: List<SeenPlace>
): JsonObject {
    val keyword = fields.getOrNull(0)?.trim() ?: ""
    val cityId = fields.getOrNull(1) ?: ""
    val page = fields.getOrNull(2)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    val lat = fields.getOrNull(3)?.toDoubleOrNull() ?: 0.0
    val lng = fields.getOrNull(4)?.toDoubleOrNull() ?: 0.0
    val hasPosition = lat != 0.0 && lng != 0.0
    val city = if (hasPosition) {
        cities.minByOrNull { meters(lat, lng, it.lat, it.lng) }
    } else {
        cities.firstOrNull { it.id == cityId }
    }
    val found = ArrayList<Place>()
    if (city != null && keyword.isNotEmpty()) {
        PLACES.filter { it.cityId == city.id && (it.name.contains(keyword, true) || it.address.contains(keyword, true)) }
            .forEach { found.add(it) }
        seen.filter { it.address.contains(keyword, true) }
            .filter { s -> cities.minByOrNull { meters(s.lat, s.lng, it.lat, it.lng) }?.id == city.id }
            .distinctBy { it.address }
            .filter { s -> found.none { it.name == s.address } }
            .forEach { found.add(Place(city.id, it.address, it.address, "", it.lat, it.lng)) }
    }
    val sorted = if (hasPosition) found.sortedBy { meters(lat, lng, it.lat, it.lng) } else found
    val list = JsonArray()
    sorted.drop(page * PAGE_SIZE).take(PAGE_SIZE).forEach { place ->
        list.add(JsonObject().apply {
            addProperty("Name", place.name)
            addProperty("Address", place.address)
            addProperty("District", place.district)
            addProperty("ProvinceName", PROVINCES[place.cityId] ?: city?.name ?: "")
            addProperty("CityName", city?.name ?: "")
            addProperty("Lng", place.lng)
            addProperty("Lat", place.lat)
            addProperty("Distance", if (hasPosition) meters(lat, lng, place.lat, place.lng).roundToInt() else 0)
        })
    }
    return JsonObject().apply {
        add("List", list)
        addProperty("Total", sorted.size)
    }
}

private fun meters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * r * asin(sqrt(a))
}
