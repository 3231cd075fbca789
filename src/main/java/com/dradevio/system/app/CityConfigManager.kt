package com.dradevio.system.app

/**
 * The rules of a city that the route and price standard pages read: how the route is drawn and
 * navigated, and which city's price standard applies.
 */
class CityConfigManager(private val cityResolver: CityResolver) {

    /**
     * The route rules of [cityName] ([countyName] its district). Every city served draws the
     * route the same way: a straight line between the two ends, which the prices follow too.
     */
    suspend fun getCityConfig(cityName: String?, countyName: String?): CityRouteConfig =
        CityRouteConfig(cityResolver.resolveCity(cityName, countyName))

    /** The city whose price standard applies to an order in [cityName] / [countyName]. */
    suspend fun getCostCity(cityName: String?, countyName: String?): String =
        cityResolver.resolveCity(cityName, countyName)
}

/**
 * The route rules of one city: the map edges kept free around a route (bottom and left, in map
 * padding units), the navigation kind of its way points and the route service's codes.
 */
class CityRouteConfig(val cityName: String) {
    val mapEdgeBelow: Int = 3
    val mapEdgeLeft: Int = 0

    /** 0: way points are driven to in the order given. */
    val navigationType: Int = 0

    private val busiCode: Int = 0
    private val sourceCode: Int = 0

    fun getBusiCode(): Int = busiCode

    fun getSourceCode(): Int = sourceCode
}
