package location

/**
 * A place a page starts from: its coordinates and the city and county it lies in (as the order's
 * address or the user's location gives them).
 */
class BaseLocation(
    val latitude: Double,
    val longitude: Double,
    val cityName: String?,
    val countyName: String?
)
