// Stands in for the backend's runner count on the home map: runners wait at a few places around
// each served city's centre; the map text says how many are near the user and how soon the
// nearest arrives.
package stubs.server

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Where the runners of a city wait, as offsets (latitude, longitude) from its centre. */
private val RUNNER_OFFSETS = listOf(
    0.004 to 0.002, -0.006 to 0.005, 0.010 to -0.008, -0.012 to -0.010,
    0.018 to 0.015, 0.0 to -0.022, 0.026 to 0.0, -0.030 to 0.020
)

/** How near a runner must be to count, and how fast one rides. */
private const val RUNNER_KM = 3.0
private const val RUNNER_KMH = 15.0

/**
 * The home map's text for a user at [lat], [lng] in the city centred at [cityLat], [cityLng]:
 * "<minutes>($)<count>", the minutes the nearest runner takes (at least 1) and the runners within
 * [RUNNER_KM]; "0($)0" when none is near.
 */
internal fun mapText(lat: Double, lng: Double, cityLat: Double, cityLng: Double): String {
    val near = RUNNER_OFFSETS.map { (dLat, dLng) -> km(lat, lng, cityLat + dLat, cityLng + dLng) }.filter { it <= RUNNER_KM }
    val nearest = near.minOrNull() ?: return "0(\$)0"
    val minutes = maxOf(1, ceil(nearest / RUNNER_KMH * 60).toInt())
    return "$minutes(\$)${near.size}"
}

private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * 6371.0 * asin(sqrt(a))
}
