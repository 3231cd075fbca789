package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 地图的视野：中心点与缩放级别
 */
class MapStatus(val center: LatLng?, val zoom: Float)
