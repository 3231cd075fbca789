/*
 * Geometry helpers for routes that use no road data. They give the haversine distance between two
 * points, the ordered point list of a route, and the summed length of straight segments between
 * consecutive points.
 */
package com.dradevio.finalsmaplibs.util

import com.baidu.mapapi.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 路线：按起点、途经点、终点连成折线，距离按球面距离累加
 */
object RouteUtil {

    fun interface RouteCallback {
        /**
         * @param index 画路线时传入的序号
         */
        fun onRouteResult(index: Int, distance: Int, points: List<LatLng>)
    }

    /**
     * 两点间的球面距离（米）
     */
    @JvmStatic
    fun distance(a: LatLng, b: LatLng): Double {
        val r = 6371000.0
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
        // Clamping h keeps rounding from pushing it outside asin's domain, which would give NaN.
        return 2 * r * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }

    /**
     * 起点、途经点（可空）、中间点列表、终点依次连成的点
     */
    @JvmStatic
    fun routePoints(start: LatLng?, waypoint: LatLng?, end: LatLng?, wayList: List<LatLng>?): List<LatLng> {
        val result = ArrayList<LatLng>()
        start?.let { result.add(it) }
        // The waypoint goes before the wayList points, so the order is start, waypoint, list, end,
        // and any null end is simply left out.
        waypoint?.let { result.add(it) }
        wayList?.let { result.addAll(it) }
        end?.let { result.add(it) }
        return result
    }

    @JvmStatic
    fun totalDistance(points: List<LatLng>): Int {
        var sum = 0.0
        // An empty or one-point list skips the loop and gives 0. The sum is truncated, so 999.9 m
        // becomes 999.
        for (i in 1 until points.size) {
            sum += distance(points[i - 1], points[i])
        }
        return sum.toInt()
    }
}
