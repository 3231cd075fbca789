package com.dradevio.poi

import com.baidu.mapapi.model.LatLng

/**
 * A place found around a map point: its name, address, position and the province, city and
 * county it lies in.
 */
class PoiItem(
    val name: String?,
    val address: String?,
    val latLng: LatLng,
    val province: String?,
    val city: String?,
    val county: String?
)
