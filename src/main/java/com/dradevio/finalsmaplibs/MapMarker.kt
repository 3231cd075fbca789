/*
 * Marker overlay built once from MarkerOptions; the map fills in its icon when it is added without
 * one.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 地图上的标记：位置、图标、类型（MarkerOptions.type）
 */
class MapMarker(options: MarkerOptions) : Overlay() {
    var position: LatLng? = options.position
        set(value) {
            field = value
            // Moving an attached marker redraws its map; a detached marker only stores the value.
            owner?.invalidateMap()
        }
    var icon: MapItemView? = options.icon
    val type: Int = options.type
    val title: String? = options.title
    val clickable: Boolean = options.clickable

    init {
        zIndex = options.zIndex
    }
}
