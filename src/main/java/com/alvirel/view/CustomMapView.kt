package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.MapImpl
import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.system.app.LocationInfo
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.lib.util.NavigationUtilImpl
import com.dradevio.finalsmaplibs.FinalsMapView

open class CustomMapView : FinalsMapView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    /** Hears where the map's centre came to rest after the user moved the map. */
    fun interface OnMapChangeListener {
        fun onMapChanged(center: LatLng)
    }

    override fun getMapType(): Int {
        val nowType: Int
        // Layout previews do not read the stored setting and always show map type 0.
        if (isInEditMode) {
            //预览 默认设置普通
            return 0
        } else {
            nowType = CustomerGlobal.getMapType(context)
        }
        return nowType
    }

    override fun isOverlookEnabled(): Boolean {
        return NavigationUtilImpl.isOverlookEnabled(context)
    }

    /** The map's look: a custom style file, or null for the plain one. */
    fun setMapStyle(style: String?) {
        setCustomStyle(style != null)
    }

    /** The same as [setOnMapChangeListener]. */
    fun setMapListener(listener: OnMapChangeListener?) {
        setOnMapChangeListener(listener)
    }

    fun refresh() {
        attachMapView()
    }

    /** Centres the map on the located position [location] at [zoom]. */
    fun setCenter(location: LocationInfo, zoom: Float) {
        setCenter(LatLng(location.latitude, location.longitude), zoom)
    }

    /** Moves the map to the located position [location] at [zoom]. */
    fun moveToLocation(location: LocationInfo, animated: Boolean, zoom: Float) {
        animateCenterWithZoom(LatLng(location.latitude, location.longitude), animated, zoom)
    }

    /** [listener] hears each rest of the map's centre; null stops the reports. */
    fun setOnMapChangeListener(listener: OnMapChangeListener?) {
        if (isInEditMode) return
        setOnMapStatusChangeListener(if (listener == null) null else object : MapImpl.MapStatusChangeListener {
            override fun onMapStatusChange(status: MapStatus) {}

            override fun onMapStatusChangeFinish(status: MapStatus) {
                status.center?.let { listener.onMapChanged(it) }
            }
        })
    }

    /** Ends the map with its page: stops it, drops its overlays and takes its view away. */
    fun onDestroy() {
        if (isInEditMode) return
        onStop()
        clear()
        removeMapView()
    }
}
