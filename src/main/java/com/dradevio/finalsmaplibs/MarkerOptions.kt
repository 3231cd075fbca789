/*
 * Chained builder for markers: each setter stores one value and returns the same options. Defaults
 * are no position or icon, type 0, zIndex 0, and clickable.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 标记的参数，链式设置
 */
class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: MapItemView? = null
        private set
    /**
     * When no icon is set, the map picks one for this type through getMarkerIcon.
     */
    var type = 0
        private set
    var title: String? = null
        private set
    var zIndex = 0
        private set
    /**
     * When false, taps never hit this marker.
     */
    var clickable = true
        private set

    fun position(latLng: LatLng?): MarkerOptions = apply { position = latLng }
    fun icon(view: MapItemView?): MarkerOptions = apply { icon = view }
    fun type(type: Int): MarkerOptions = apply { this.type = type }
    fun title(title: String?): MarkerOptions = apply { this.title = title }
    fun zIndex(zIndex: Int): MarkerOptions = apply { this.zIndex = zIndex }
    fun clickable(clickable: Boolean): MarkerOptions = apply { this.clickable = clickable }
}
