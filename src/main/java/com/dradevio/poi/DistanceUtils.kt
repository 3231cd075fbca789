package com.dradevio.poi

import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.util.RouteUtil

/**
 * 路线距离：起点到终点按路线走的米数。路线与地图库画的相同（[RouteUtil]：点与点连成的折线，
 * 距离按球面距离累加），所以骑行、驾车等方式得出的距离相同。用完 [release]，之后不再计算。
 */
class DistanceUtils(context: Context) {

    private var released = false

    /** Meters along the route of kind [navType] from [start] to [end] in [areaType]; -1 once released. */
    fun calculate(start: LatLng, end: LatLng, navType: Int, areaType: Int): Int {
        if (released) return -1
        return RouteUtil.totalDistance(RouteUtil.routePoints(start, null, end, null))
    }

    /** The same as [calculate]. */
    fun measure(start: LatLng, end: LatLng, navType: Int, areaType: Int): Int = calculate(start, end, navType, areaType)

    fun release() {
        released = true
    }
}
