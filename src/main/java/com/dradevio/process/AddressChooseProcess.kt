package com.dradevio.process

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.dradevio.util.LocationHelper
import com.baidu.location.LocationClient
import com.baidu.mapapi.model.LatLng
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.bean.MapAddressState
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The map pick page's work: where the map opens ("AddressEditIntentData": the map's point, or
 * the address being edited, or where the user is), the places around the map's centre (from the
 * server, tag [PlacesRequest.TAG]) each time the map comes to rest, and locating the user again.
 */
class AddressChooseProcess(private val activity: Activity) {

    private val app = AppInstance.getInstance()
    private var addressState: MapAddressState? = null
    private var center: LatLng = LatLng(0.0, 0.0)
    private var listener: AddressProcessCallbacks.SearchResultListener? = null
    private var request: PlacesRequest? = null
    private var results: List<SearchResultItem> = emptyList()
    private var permissionCallback: ((Boolean) -> Unit)? = null
    private var locationClient: LocationClient? = null
    private var locationListener: BDAbstractLocationListener? = null

    /** The address being picked: its order end ("status" 0 start, 1 end) and order kind. */
    var currentAddress: CompleteAddressDataBean? = null
        private set

    var title: String? = "地图选址"
        private set

    /** What is being picked, shown over the map; empty shows nothing. */
    var typeText: String? = ""
        private set

    fun init(intent: Intent?) {
        val data = intent?.getParcelableExtra<AddressEditIntentData>(KEY_EDIT_DATA)
        val bean = data?.mode ?: CompleteAddressDataBean().apply {
            if (data != null) {
                mode = data.sendType
                status = data.sendSubType
                startItem = data.startResultItem
                endItem = data.endResultItem
            }
        }
        currentAddress = bean
        val current = if (bean.status == 1) bean.endItem else bean.startItem
        addressState = MapAddressState(activity).apply {
            setAddressBean(bean)
            setAddressInfo(current)
        }
        typeText = when {
            bean.status == 1 -> "收货地址"
            OrderTypeUtil.isBuyOrder(bean.mode) -> "购买地址"
            else -> "发货地址"
        }
        val location = app.locationInfo
        center = data?.latLng ?: current?.latLng
            ?: if (location.latitude != 0.0 && location.longitude != 0.0) LatLng(location.latitude, location.longitude) else center
        addressState?.setLatLng(center)
    }

    fun getCenter(): LatLng = center

    fun getAddressState(): MapAddressState? = addressState

    /** The place at the map's centre: the nearest one found. */
    fun getSelectedItem(): SearchResultItem? = results.firstOrNull()

    /** Results go to [listener]; the places around where the map opens are looked up at once. */
    fun setSearchResultListener(listener: AddressProcessCallbacks.SearchResultListener?) {
        this.listener = listener
        if (listener != null) updateCenter(center)
    }

    /** The map came to rest on [latLng]: the places around it replace the last ones. */
    fun updateCenter(latLng: LatLng) {
        center = latLng
        request?.cancel()
        val task = PlacesRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val done = connection as? PlacesRequest ?: return
                if (done !== request) return
                results = done.results
                listener?.onSearchResults(results)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                if (connection !== request) return
                results = emptyList()
                listener?.onSearchResults(results)
            }
        })
        request = task
        task.request(latLng.latitude, latLng.longitude)
    }

    /** [callback] hears whether the location permission is held, asking for it first if not. */
    fun requestLocationPermission(activity: Activity, callback: (Boolean) -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }
        permissionCallback = callback
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) return
        val callback = permissionCallback ?: return
        permissionCallback = null
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    /**
     * Locates the user: a fix becomes the app's location and [callback] hears onSuccess, a failure
     * onError; onFinish follows either.
     */
    fun requestAddress(context: Context, callback: NetCallbacks.Callback) {
        stopLocate()
        val client = LocationClient(context.applicationContext)
        val locate = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                stopLocate()
                if (LocationHelper.hasFix(location)) {
                    app.locationInfo.let {
                        it.latitude = location.latitude
                        it.longitude = location.longitude
                        it.address = location.addrStr
                        it.city = location.city
                    }
                    callback.onSuccess(this, ResponseCode.success())
                } else {
                    callback.onError(this, ResponseCode(location.locType, "获取位置信息失败"))
                }
                callback.onFinish(this)
            }
        }
        client.registerLocationListener(locate)
        locationClient = client
        locationListener = locate
        client.start()
    }

    private fun stopLocate() {
        locationClient?.let { client ->
            locationListener?.let { client.unRegisterLocationListener(it) }
            client.stop()
        }
        locationClient = null
        locationListener = null
    }

    fun release() {
        request?.cancel()
        request = null
        listener = null
        stopLocate()
    }

    /**
     * The places around a point (tag [TAG]; fields: latitude, longitude). The answer's Body
     * "List" holds {"Name", "Address", "District", "ProvinceName", "CityName", "Lng", "Lat",
     * "Distance"}, nearest first.
     */
    internal class PlacesRequest(
        context: Context?,
        callback: NetCallbacks.NetCallback
    ) : NetTask(context, false, true, "", callback) {

        var results: List<SearchResultItem> = emptyList()
            private set

        /** The county ("District") of each of [results]; a place's own district is the user's note, empty here. */
        var counties: List<String> = emptyList()
            private set

        fun request(lat: Double, lng: Double) {
            send(RequestBodyBuilder(TAG).add(lat).add(lng).toString())
        }

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val list = ArrayList<SearchResultItem>()
                val districts = ArrayList<String>()
                bodyOf(mCode).optJSONArray("List")?.let { array ->
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        districts.add(item.optString("District"))
                        list.add(SearchResultItem().apply {
                            name = item.optString("Name")
                            address = item.optString("Address")
                            provinceName = item.optString("ProvinceName")
                            cityName = item.optString("CityName")
                            coordinate = item.optString("Lng") + "," + item.optString("Lat")
                            distance = item.optInt("Distance")
                            index = i
                        })
                    }
                }
                results = list
                counties = districts
            }
            return super.parseResponse(mCode)
        }

        companion object {
            const val TAG = "6104"
        }
    }

    companion object {
        private const val KEY_EDIT_DATA = "AddressEditIntentData"
        private const val REQUEST_PERMISSION = 117
    }
}
