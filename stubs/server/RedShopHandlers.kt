// Stands in for the backend's answers to the React Native red-shop order page: a city's
// configuration (1207) and the pay page's payment of a new order (2002 in the new-order layout).
package stubs.server

import com.google.gson.JsonObject

/** Version of the city configuration this server gives. */
private const val CITY_CONFIG_VERSION = 1

/** Fields of a new order's payment (PayNewOrderModel): pay type, distance, total price, ... */
private const val NEW_ORDER_PAY_FIELDS = 36

/**
 * 1207: city id, city name, district, version kept. The configuration of the served city of that
 * id (or else that name): its id, name, the district asked for and the version; a city not served
 * is refused.
 */
internal fun LocalServer.citySystemConfig(fields: List<String>, cities: List<SearchCity>): JsonObject {
    val id = fields.getOrNull(0) ?: ""
    val name = fields.getOrNull(1) ?: ""
    val city = cities.firstOrNull { it.id == id } ?: cities.firstOrNull { name.isNotEmpty() && it.name == name }
        ?: return refusal(-120701, "当前城市暂未开通服务")
    return answer("", JsonObject().apply {
        addProperty("status", 1)
        addProperty("version", CITY_CONFIG_VERSION)
        addProperty("changed", if ((fields.getOrNull(3)?.toIntOrNull() ?: 0) != CITY_CONFIG_VERSION) 1 else 0)
        addProperty("cityId", city.id)
        addProperty("cityName", city.name)
        addProperty("county", fields.getOrNull(2) ?: "")
    })
}

/**
 * The fields of a 2002 payment in the order payment's layout (pay type, total price, ... order
 * id at 10): a new order's payment (pay type, distance, total price, ...) names no order, so it
 * pays the user's unpaid order of that price.
 */
internal fun payFieldsOf(fields: List<String>): List<String> =
    if (fields.size != NEW_ORDER_PAY_FIELDS) fields else listOf(fields[0], fields[2])
