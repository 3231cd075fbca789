package com.dradevio.util

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.dradevio.system.app.LocationInfo

/**
 * Locates the user once per [startLocation] with the location client and keeps the fix in
 * [locationInfo] (the location the app keeps); the callback hears true, or false with why.
 */
class LocationHelper(context: Context, private val locationInfo: LocationInfo) {

    private val appContext = context.applicationContext
    private var client: LocationClient? = null
    private var listener: BDAbstractLocationListener? = null
    private var callback: ((Boolean, String?) -> Unit)? = null

    fun setLocationCallback(callback: (Boolean, String?) -> Unit) {
        this.callback = callback
    }

    /** Starts one fix; [needPermissionDialog] is the page's wish to be asked for the permission, which its caller has handled. */
    fun startLocation(needPermissionDialog: Boolean) {
        stopLocation()
        val locationClient = LocationClient(appContext)
        val locate = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                stopLocation()
                if (hasFix(location)) {
                    locationInfo.latitude = location.latitude
                    locationInfo.longitude = location.longitude
                    locationInfo.address = location.addrStr
                    locationInfo.city = location.city
                    callback?.invoke(true, null)
                } else {
                    callback?.invoke(false, "获取位置信息失败")
                }
            }
        }
        locationClient.registerLocationListener(locate)
        client = locationClient
        listener = locate
        locationClient.start()
    }

    fun stopLocation() {
        client?.let { c ->
            listener?.let { c.unRegisterLocationListener(it) }
            c.stop()
        }
        client = null
        listener = null
    }

    companion object {
        /** Whether [location] is a fix: from the network, GPS or the offline data. */
        @JvmStatic
        fun hasFix(location: BDLocation): Boolean =
            location.locType == BDLocation.TypeNetWorkLocation ||
                location.locType == BDLocation.TypeGpsLocation ||
                location.locType == BDLocation.TypeOffLineLocation
    }
}
