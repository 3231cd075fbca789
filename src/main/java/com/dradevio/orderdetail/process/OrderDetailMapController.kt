/*
 * Moves the waiting-for-pickup map to the order's location, but only when the location text
 * differs from the last one seen. release drops the map and forgets that location.
 */
package com.dradevio.orderdetail.process

import android.view.View
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.OrderModel

/**
 * 等待接单时的地图：地图显示后把视野移到订单的位置
 */
class OrderDetailMapController(
    private val activity: BaseActivity,
    private var mapView: CustomMapView?
) {
    private var lastLocation: String? = null

    fun updateOrder(order: OrderModel) {
        val map = mapView ?: return
        if (activity.isFinishing) return
        // The view is only moved when the location changed.
        if (order.location == lastLocation) return
        // Remembered before parsing, so an unreadable location is not retried until its text
        // changes.
        lastLocation = order.location
        val points = OrderMapPoints.points(order)
        // Without a point, the map's visibility is left as it was.
        if (points.isEmpty()) return
        map.visibility = View.VISIBLE
        map.setCenter(points[0], ZOOM)
    }

    fun release() {
        mapView = null
        lastLocation = null
    }

    companion object {
        private const val ZOOM = 16f
    }
}
