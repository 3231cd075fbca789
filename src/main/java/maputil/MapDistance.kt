package maputil

import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.util.RouteUtil

/** Distances on the map. */
object MapDistance {

    /** The straight (great-circle) distance between [a] and [b], in meters: [RouteUtil.distance]. */
    @JvmStatic
    fun distanceBetween(a: LatLng, b: LatLng): Double = RouteUtil.distance(a, b)
}
