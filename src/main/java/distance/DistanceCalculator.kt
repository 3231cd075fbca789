package distance

import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.util.RouteUtil

/** Straight-line distances on the map. */
object DistanceCalculator {

    /** The straight (great-circle) distance between [start] and [end], in meters: [RouteUtil.distance]. */
    @JvmStatic
    fun calculateMeters(start: LatLng, end: LatLng): Double = RouteUtil.distance(start, end)
}
