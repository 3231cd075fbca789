/*
 * Chained builder for a polygon: each setter stores one value and returns the same options.
 * Defaults are no points and stroke width 2.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 多边形的参数：顶点、填充与边线颜色
 */
class PolygonOptions {
    var points: List<LatLng> = emptyList()
        private set
    var fillColor = 0x3300BD9D
        private set
    var strokeColor = 0xFF00BD9D.toInt()
        private set
    var strokeWidth = 2
        private set

    /**
     * A null list becomes an empty one.
     */
    fun points(points: List<LatLng>?): PolygonOptions = apply { this.points = points ?: emptyList() }
    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
    fun stroke(width: Int, color: Int): PolygonOptions = apply { strokeWidth = width; strokeColor = color }
}
