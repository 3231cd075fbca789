/*
 * Shows the runner's position on the in-progress map and holds the page's handlers for the map
 * banner and the recenter button. bind records the order's first ad as the banner. It then either
 * hides the map, when the order has no position, or centres it above the top card. After release,
 * every later bind returns at once and clicks reach no handler.
 */
package com.dradevio.orderdetail.process

import android.app.Activity
import android.view.View
import com.alvirel.bean.CommonAdBean
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.model.OrderModel

/**
 * 订单进行中的地图：显示跑男位置，顶部卡片下方留出地图区域；地图广告与回到当前位置的点击交给页面
 */
class OrderDetailProcess(
    private val activity: Activity,
    private var mapView: CustomMapView?
) {
    private var onRecenter: (() -> Unit)? = null
    private var onBannerClick: ((CommonAdBean?) -> Unit)? = null
    private var banner: CommonAdBean? = null
    private var released = false

    fun setOnRecenter(action: () -> Unit) {
        onRecenter = action
    }

    fun setOnBannerClick(action: (CommonAdBean?) -> Unit) {
        onBannerClick = action
    }

    /**
     * 点击地图上的广告
     */
    fun clickBanner() {
        onBannerClick?.invoke(banner)
    }

    /**
     * 点击回到跑男位置
     */
    fun recenter() {
        onRecenter?.invoke()
    }

    /**
     * @param topView 顶部卡片，地图显示在它上方的区域
     * @param expanded 是否展开地图（第一次显示订单时）
     */
    fun bind(topView: View?, rootView: View?, orderModel: OrderModel?, expanded: Boolean) {
        if (released || activity.isFinishing) return
        val order = orderModel ?: return
        // The first ad of the order's list is the map banner.
        banner = order.extraInfo?.adList?.firstOrNull()
        val map = mapView ?: return
        val points = OrderMapPoints.points(order)
        if (points.isEmpty()) {
            map.visibility = View.GONE
            return
        }
        map.visibility = View.VISIBLE
        // Keep the runner visible above the top card.
        val bottom = topView?.top ?: 0
        // The bottom padding is the root height minus the top card's top, e.g. 2000 minus 1200
        // gives 800. This keeps the visible part of the map above the card.
        map.setViewPadding(0, 0, 0, (rootView?.height ?: 0) - bottom)
        if (points.size == 1) {
            // An expanded bind zooms one level closer.
            map.setCenter(points[0], if (expanded) 17f else 16f)
        } else {
            map.setPoints(points)
        }
    }

    fun release() {
        released = true
        mapView = null
        onRecenter = null
        onBannerClick = null
    }
}
