package com.dradevio.system.app

/**
 * Picks the city whose prices apply to an order.
 */
class CityResolver {

    /**
     * An order is priced by the city it starts in; when that is not known, by the city it goes
     * to. "" when neither is known.
     */
    fun resolveCity(startCityCode: String?, endCityCode: String?): String {
        return when {
            !startCityCode.isNullOrBlank() -> startCityCode
            !endCityCode.isNullOrBlank() -> endCityCode
            else -> ""
        }
    }
}
