/*
 * A chainable builder for a polyline's points, color and pixel width; each setter returns this
 * same instance.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 折线的参数：点、颜色、宽度（像素）
 */
class PolylineOptions {
    var points: List<LatLng> = emptyList()
        private set
    var color = 0xFF00BD9D.toInt()
        private set
    var width = 8
        private set

    /**
     * A null list is stored as an empty list.
     */
    fun points(points: List<LatLng>?): PolylineOptions = apply { this.points = points ?: emptyList() }
    fun color(color: Int): PolylineOptions = apply { this.color = color }
    fun width(width: Int): PolylineOptions = apply { this.width = width }
}
