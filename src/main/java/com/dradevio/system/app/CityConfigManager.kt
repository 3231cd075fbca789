package com.dradevio.system.app

/**
 * The rules of a city that the route and price standard pages read: how the route is drawn and
 * navigated, and which city's price standard applies.
 */
class CityConfigManager(
    private val cityResolver: CityResolver,
    private val location: () -> LocationInfo? = { null }
) {

    /**
     * The route rules of [cityName] ([countyName] its district). Every city served draws the
     * route the same way: a straight line between the two ends, which the prices follow too.
     */
    suspend fun getCityConfig(cityName: String?, countyName: String?): CityRouteConfig {
        val name = cityResolver.resolveCity(cityName, countyName)
        val here = location()
        return CityRouteConfig(name, if (name.isNotEmpty() && here?.city == name) here.cityId.orEmpty() else "")
    }

    /** The route rules of the city the server knows by [cityId]; its name when it is where the user was located. */
    suspend fun findCity(cityId: Int): CityRouteConfig {
        val code = cityId.toString()
        val here = location()
        return CityRouteConfig(if (here?.cityId == code) here.city.orEmpty() else "", code)
    }

    /** The city whose price standard applies to an order in [cityName] / [countyName]. */
    suspend fun getCostCity(cityName: String?, countyName: String?): String =
        cityResolver.resolveCity(cityName, countyName)
}

/**
 * The route rules of one city: the map edges kept free around a route (bottom and left, in map
 * padding units), the navigation kind of its way points and the route service's codes.
 * [cityCode] is the id the server gives the city; the app knows it for the city the user was last
 * located in (the home data's answer), else it is "".
 */
class CityRouteConfig(val cityName: String, val cityCode: String = "") {
    val mapEdgeBelow: Int = 3
    val mapEdgeLeft: Int = 0

    /** 0: way points are driven to in the order given. */
    val navigationType: Int = 0

    private val busiCode: Int = 0
    private val sourceCode: Int = 0

    fun getBusiCode(): Int = busiCode

    fun getSourceCode(): Int = sourceCode
}
