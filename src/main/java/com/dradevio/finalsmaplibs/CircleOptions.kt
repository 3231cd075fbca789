/*
 * Chained builder for a circle: each setter stores one value and returns the same options, and
 * Circle reads them once when built.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 圆的参数：圆心、半径（米）、填充与边线颜色
 */
class CircleOptions {
    var center: LatLng? = null
        private set
    /**
     * Radius in metres; it stays 0 until radius is called.
     */
    var radius = 0
        private set
    var fillColor = 0x330000FF
        private set
    var strokeColor = 0xFF0000FF.toInt()
        private set
    /**
     * Stroke width defaults to 2; stroke sets width and colour together.
     */
    var strokeWidth = 2
        private set

    fun center(latLng: LatLng?): CircleOptions = apply { center = latLng }
    fun radius(meters: Int): CircleOptions = apply { radius = meters }
    fun fillColor(color: Int): CircleOptions = apply { fillColor = color }
    fun stroke(width: Int, color: Int): CircleOptions = apply { strokeWidth = width; strokeColor = color }
}
