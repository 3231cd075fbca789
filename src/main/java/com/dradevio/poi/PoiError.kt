package com.dradevio.poi

import com.baidu.mapapi.model.LatLng

/**
 * The answer of a search that gives no places: where the searched address lies ([latLng]; null
 * when it was not found).
 */
class PoiError(val latLng: LatLng?)
