package com.dradevio.freight.process

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.alvirel.activity.FragmentBase
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult.ResponseCode
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.dradevio.util.LocationHelper
import com.baidu.location.LocationClient
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.system.app.AppInstance

/**
 * The freight home's location request: locates the user (asking the page for the location
 * permission first) and keeps the fix as the app's location. [callback] hears onSuccess with the
 * fix kept, onFailure without one (or without the permission), onTimeout when no fix came in
 * [TIMEOUT_MS]. [url] is the server the located user is served from.
 */
class NetRequest(
    context: Context,
    private val url: String?,
    private val callback: NetCallbacks.NetCallback
) {
    private val context: Context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var client: LocationClient? = null
    private var listener: BDAbstractLocationListener? = null
    private var done = false

    private val timeout = Runnable {
        if (finish()) callback.onTimeout(this)
    }

    /** Starts locating; without the permission [fragment] asks for it first. */
    fun send(fragment: FragmentBase) {
        done = false
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locate()
        } else if (fragment.isAdded) {
            fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION)
        } else {
            fail()
        }
    }

    /** The page's permission answer: granted, the location starts; else the request fails. */
    fun dispatchPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (requestCode != REQUEST_PERMISSION || done) return
        if (grantResults != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            locate()
        } else {
            fail()
        }
    }

    private fun locate() {
        stopClient()
        val locationClient = LocationClient(context)
        val locationListener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                if (LocationHelper.hasFix(location)) {
                    AppInstance.getInstance().locationInfo.let {
                        it.latitude = location.latitude
                        it.longitude = location.longitude
                        it.address = location.addrStr
                        it.city = location.city
                    }
                    if (finish()) callback.onSuccess(this@NetRequest, ResponseCode.success())
                } else {
                    fail()
                }
            }
        }
        locationClient.registerLocationListener(locationListener)
        client = locationClient
        listener = locationListener
        handler.postDelayed(timeout, TIMEOUT_MS)
        locationClient.start()
    }

    private fun fail() {
        if (finish()) callback.onFailure(this, ResponseCode(ResponseCode.CODE_NET_ERROR, "获取位置信息失败"))
    }

    /** Ends the request once; false when it had already ended. */
    private fun finish(): Boolean {
        if (done) return false
        done = true
        handler.removeCallbacks(timeout)
        stopClient()
        return true
    }

    private fun stopClient() {
        client?.let { c ->
            listener?.let { c.unRegisterLocationListener(it) }
            c.stop()
        }
        client = null
        listener = null
    }

    fun cancel() {
        done = true
        handler.removeCallbacks(timeout)
        stopClient()
    }

    companion object {
        private const val REQUEST_PERMISSION = 0x51
        private const val TIMEOUT_MS = 15_000L
    }
}
