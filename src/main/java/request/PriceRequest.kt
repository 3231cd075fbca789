package request

/**
 * Asks for the multi-order price rule at a shop: its position (longitude and latitude as text,
 * e.g. "113.25") and its province and city.
 */
class PriceRequest(
    val lng: String,
    val lat: String,
    val province: String?,
    val city: String?
)
