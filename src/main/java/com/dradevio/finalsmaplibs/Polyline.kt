/*
 * One class for lines and polygons: built from PolylineOptions it is an open line with no fill,
 * and from PolygonOptions a closed, filled shape.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 地图上的折线或多边形（closed 为 true 时首尾相连并填充）
 */
class Polyline private constructor(
    var points: List<LatLng>,
    val color: Int,
    val width: Int,
    val fillColor: Int,
    val closed: Boolean
) : Overlay() {

    constructor(options: PolylineOptions) : this(options.points, options.color, options.width, 0, false)

    constructor(options: PolygonOptions) : this(
        options.points, options.strokeColor, options.strokeWidth, options.fillColor, true
    )
}
