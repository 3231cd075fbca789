/*
 * Circle overlay whose values are read once from its CircleOptions; after that only centre and
 * radius can change.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 地图上的圆
 */
class Circle(options: CircleOptions) : Overlay() {
    var center: LatLng? = options.center
    var radius: Int = options.radius
    val fillColor: Int = options.fillColor
    val strokeColor: Int = options.strokeColor
    val strokeWidth: Int = options.strokeWidth
}
