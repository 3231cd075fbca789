/*
 * Groups the route callback; the private constructor keeps the holder itself from being
 * instantiated.
 */
package com.dradevio.finalsmaplibs

import com.baidu.mapapi.model.LatLng

/**
 * 路线规划的回调
 */
class RouteListeners private constructor() {
    interface RouteListener {
        /**
         * 路线已画出：distance 为米，points 为路线经过的点
         */
        fun onRouteDrawn(uuid: String?, distance: Int, points: List<LatLng>)
    }
}
