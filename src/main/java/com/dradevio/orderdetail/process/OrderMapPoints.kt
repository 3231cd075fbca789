/*
 * Turns the order's location text into map points; there is at most one.
 */
package com.dradevio.orderdetail.process

import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.model.OrderModel

/**
 * 订单在地图上的点：跑男位置（订单 location，"纬度,经度"）
 */
internal object OrderMapPoints {

    fun parse(text: String?): LatLng? {
        if (text.isNullOrBlank()) return null
        val parts = text.split(',')
        // Parts after the second are ignored, and spaces are trimmed, e.g. " 31.2, 121.4 " parses
        // to LatLng(31.2, 121.4).
        if (parts.size < 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().toDoubleOrNull() ?: return null
        // The exact point 0,0 is treated as no position.
        if (lat == 0.0 && lng == 0.0) return null
        return LatLng(lat, lng)
    }

    fun points(order: OrderModel): Array<LatLng> = listOfNotNull(parse(order.location)).toTypedArray()
}
