/*
 * Listener type for a tap on the map, given the tapped coordinate.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 地图事件
 */
class MapEvents private constructor() {
    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }
}
