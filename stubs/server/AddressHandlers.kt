// Stands in for the backend's address book: each user's saved addresses (home, company, shop,
// collected and others), kept in memory, listed, added, edited and deleted as the app sends them,
// and the places around a point of the map.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** The record fields the app sends and reads, as ShopAddrList names them. */
private val RECORD_FIELDS = listOf(
    "ID", "AddressTitle", "AddressNote", "UserNote", "AddressLoc", "City", "County", "AddressType",
    "AddressSubType", "IsDefault", "LinkMan", "LinkManSex", "LinkManMobile", "AddressUsedNumber",
    "AddTime", "AddressLabel"
)

private fun JsonObject.text(name: String): String =
    get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

/**
 * The address books of all users, by user id. A record is the JSON object the app sends
 * (ShopAddrList's names); its "ID" is given here, a number, unique on this server.
 */
internal class AddressBooks {
    private val books = HashMap<String, MutableList<JsonObject>>()
    private var nextId = 1L

    private fun book(userId: String) = books.getOrPut(userId) { ArrayList() }

    /** The title of the user's saved address at [loc] ("lng,lat"); null when none is there. */
    fun titleAt(userId: String, loc: String): String? =
        book(userId).firstOrNull { it.text("AddressLoc") == loc }?.text("AddressTitle")

    /**
     * 6102: types ("9" the address book, "3" its shops, "1" the addresses of the user's orders; several joined
     * by "|"), page (from 1), page size, province, city, phone. Records of those types, those of
     * the province, city and contact phone when given; the address book first (home, company,
     * shop, then the newest), then the order addresses not saved. Body: "List" of records, "Total".
     */
    fun list(userId: String, fields: List<String>, orderAddresses: List<SeenPlace>): JsonObject {
        val types = (fields.getOrNull(0) ?: "9").split('|').map { it.trim() }
        val page = (fields.getOrNull(1)?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (fields.getOrNull(2)?.toIntOrNull() ?: 100).coerceAtLeast(1)
        val province = fields.getOrNull(3) ?: ""
        val city = fields.getOrNull(4) ?: ""
        val phone = fields.getOrNull(5) ?: ""
        val found = ArrayList<JsonObject>()
        if ("9" in types) {
            found.addAll(book(userId).sortedWith(compareBy<JsonObject>({ slot(it) }, { -(it.text("ID").toLongOrNull() ?: 0L) })))
        }
        if ("3" in types) {
            found.addAll(book(userId).filter { it.text("AddressType") == "3" }.sortedByDescending { it.text("ID").toLongOrNull() ?: 0L })
        }
        if ("1" in types) {
            val saved = book(userId).map { it.text("AddressTitle") }.toSet()
            orderAddresses.distinctBy { it.address }.filter { it.address !in saved }.forEach { place ->
                found.add(JsonObject().apply {
                    RECORD_FIELDS.forEach { addProperty(it, "") }
                    addProperty("ID", "0")
                    addProperty("AddressTitle", place.address)
                    addProperty("AddressLoc", "${place.lng},${place.lat}")
                    addProperty("AddressType", "1")
                    addProperty("AddressSubType", "0")
                })
            }
        }
        val kept = found.filter { record ->
            (province.isEmpty() || record.text("City").isEmpty() || record.text("City") == province) &&
                (city.isEmpty() || record.text("County").isEmpty() || record.text("County") == city) &&
                (phone.isEmpty() || record.text("LinkManMobile") == phone)
        }
        val list = JsonArray()
        kept.drop((page - 1) * size).take(size).forEach { list.add(it.deepCopy()) }
        return answer("", JsonObject().apply {
            add("List", list)
            addProperty("Total", kept.size)
        })
    }

    /** Home (sub type 1) and company (2) first, then the shop address (type 3), then the rest. */
    private fun slot(record: JsonObject): Int = when {
        record.text("AddressSubType") == "1" -> 0
        record.text("AddressSubType") == "2" -> 1
        record.text("AddressType") == "3" -> 2
        else -> 3
    }

    /**
     * 6103: the records, a JSON array. Each record's "Action": "0" saves it (a new record, or the
     * record of its "ID"), "3" collects it (saved as type 4), "1" deletes the record of its "ID",
     * "2" takes a collected record away. A saved record needs its title and position; a home or
     * company record takes that place from the record that held it. Body: "List" of the records
     * saved.
     */
    fun submit(userId: String, fields: List<String>): JsonObject {
        val records = try {
            JsonParser.parseString(fields.getOrNull(0) ?: "").asJsonArray.map { it.asJsonObject }
        } catch (e: Exception) {
            return refusal(-101, "缺少参数：地址")
        }
        if (records.isEmpty()) return refusal(-101, "缺少参数：地址")
        val book = book(userId)
        val saved = JsonArray()
        var removed = 0
        var message = "保存成功"
        for (record in records) {
            when (record.text("Action")) {
                "1", "2" -> {
                    val id = record.text("ID")
                    if (book.removeAll { it.text("ID") == id }) removed++
                    message = if (record.text("Action") == "1") "删除成功" else "取消收藏成功"
                }
                else -> {
                    if (record.text("AddressTitle").isEmpty()) return refusal(-101, "缺少参数：地址")
                    if (record.text("AddressLoc").isEmpty()) return refusal(-101, "缺少参数：地址坐标")
                    val collect = record.text("Action") == "3"
                    val old = if (collect) null else book.firstOrNull { it.text("ID") == record.text("ID") }
                    val kept = old ?: JsonObject().also { book.add(it) }
                    RECORD_FIELDS.forEach { kept.addProperty(it, record.text(it)) }
                    kept.addProperty("ID", old?.text("ID") ?: (nextId++).toString())
                    if (collect) {
                        kept.addProperty("AddressType", "4")
                        kept.addProperty("AddressSubType", "0")
                        message = "收藏成功"
                    }
                    val subType = kept.text("AddressSubType")
                    if (subType == "1" || subType == "2") {
                        book.filter { it !== kept && it.text("AddressSubType") == subType }
                            .forEach { it.addProperty("AddressSubType", "0") }
                    }
                    saved.add(kept.deepCopy())
                }
            }
        }
        if (saved.size() == 0 && removed == 0) return refusal(-61031, "地址不存在")
        return answer(message, JsonObject().apply { add("List", saved) })
    }
}

/**
 * 6104: latitude, longitude. The places of the served cities within 5 km of the point, nearest
 * first, at most 10. Body: "List" of {"Name", "Address", "District", "ProvinceName", "CityName",
 * "Lng", "Lat", "Distance"}.
 */
internal fun LocalServer.placesAround(fields: List<String>, cities: List<SearchCity>): JsonObject {
    val lat = fields.getOrNull(0)?.toDoubleOrNull() ?: return refusal(-101, "缺少参数：纬度")
    val lng = fields.getOrNull(1)?.toDoubleOrNull() ?: return refusal(-101, "缺少参数：经度")
    val city = cities.minByOrNull { distance(lat, lng, it.lat, it.lng) }
    val list = JsonArray()
    PLACES.filter { distance(lat, lng, it.lat, it.lng) <= 5000.0 }
        .sortedBy { distance(lat, lng, it.lat, it.lng) }
        .take(10)
        .forEach { place ->
            list.add(JsonObject().apply {
                addProperty("Name", place.name)
                addProperty("Address", place.address)
                addProperty("District", place.district)
                addProperty("ProvinceName", PROVINCES[place.cityId] ?: "")
                addProperty("CityName", cities.firstOrNull { it.id == place.cityId }?.name ?: city?.name ?: "")
                addProperty("Lng", place.lng)
                addProperty("Lat", place.lat)
                addProperty("Distance", distance(lat, lng, place.lat, place.lng).roundToInt())
            })
        }
    return answer("", JsonObject().apply { add("List", list) })
}

private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * 6371000.0 * asin(sqrt(a))
}
