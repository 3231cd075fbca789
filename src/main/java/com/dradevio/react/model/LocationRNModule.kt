/*
 * Exposes a React Native promise method that checks location permission and that the device
 * location service is on, then starts a location fix and reverse-geocodes it into a map with
 * coordinates, city, county and address. requestLocations stores the caller's promise in one
 * shared field, and every later step settles it through doReject or doResolve. A second call made
 * before the first finishes overwrites that field, so this module never settles the first promise.
 * The permission helper, location helper and geo searcher are built lazily from the current
 * activity and then reused. invalidate dismisses the dialog, destroys the permission helper and
 * stops location.
 */
package com.dradevio.react.model

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.alvirel.common.ViewHolderUtil
import com.alvirel.dialog.CommonDialog
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.lib.util.MapSearchFactory
import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.geo.GeoSearchListener
import com.dradevio.geo.GeoSearchRequest
import com.dradevio.geo.GeoSearcher
import com.dradevio.poi.PoiError
import com.dradevio.poi.PoiItem
import com.dradevio.system.app.AppInstance
import com.dradevio.tool.PermissionHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IconUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.LocationHelper

class LocationRNModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    // 应用实例
    private val mApplication = AppInstance.getInstance()

    /**
     * Promise of the latest requestLocations call, and the only target of doReject and doResolve;
     * it is not cleared after settling.
     */
    private var locationPromise: Promise? = null
    private var mGeoSearch: GeoSearcher? = null
    private var requestPermissionTools: PermissionHelper? = null
    private var gpsAskDialog: CommonDialog? = null
    private var gpsAskActivity: Activity? = null
    private var locationUtils: LocationHelper? = null

    /**
     * 拒绝请求
     */
    private fun doReject(code: String, msg: String?) {
        // Does nothing if no request has stored a promise yet.
        locationPromise?.reject(code, msg)
    }

    /**
     * 回调成功
     */
    private fun doResolve(result: Any) {
        locationPromise?.resolve(result)
    }

    /**
     * 获取地图搜索对象
     */
    private fun getGeoSearch(): GeoSearcher? {
        // The searcher and its listener are created once; with no current activity the field stays
        // null, reverseGeoCode does nothing and the promise is left pending.
        if (mGeoSearch == null) {
            currentActivity?.let { activity ->
                mGeoSearch = MapSearchFactory.createGeoSearcher(
                    activity,
                    CustomerGlobal.getMapType(activity)
                )
                mGeoSearch?.setSearchListener(object : GeoSearchListener {
                    override fun onSearchResult(
                        request: GeoSearchRequest?,
                        poiList: List<PoiItem>?,
                        status: MapStatus?
                    ) {
                        // With no search result, this falls back to the raw fix in
                        // mApplication.locationInfo; this map has no locationName key, unlike the
                        // POI branch.
                        if (poiList.isNullOrEmpty()) {
                            val myLocation = WritableNativeMap()
                            mApplication.locationInfo.let { location ->
                                myLocation.putDouble("locationLat", location.latitude)
                                myLocation.putDouble("locationLng", location.longitude)
                                myLocation.putString("locationCity", location.city)
                                myLocation.putString("locationCounty", location.county)
                                myLocation.putString("locationAddress", location.address)
                            }
                            doResolve(myLocation)
                        } else {
                            val myLocation = WritableNativeMap()
                            // Only the first POI is used; any further items are ignored.
                            val firstItem = poiList[0]
                            myLocation.putDouble(
                                "locationLat",
                                firstItem.latLng.latitude
                            )
                            myLocation.putDouble(
                                "locationLng",
                                firstItem.latLng.longitude
                            )
                            myLocation.putString("locationCity", firstItem.city)
                            myLocation.putString("locationCounty", firstItem.county)
                            myLocation.putString("locationName", firstItem.name)
                            myLocation.putString("locationAddress", firstItem.address)
                            doResolve(myLocation)
                        }
                    }

                    override fun onSearchError(error: PoiError?, status: MapStatus?) {
                        // Every search error is rejected with code "-1"; the PoiError detail is
                        // not passed on.
                        doReject("-1", "地址解析失败")
                    }
                })
            }
        }
        return mGeoSearch
    }

    /**
     * 显示未开启定位服务的提示框
     */
    private fun showOpenGpsAsk() {
        // Built against the current activity; rebuilt when that activity changes, otherwise reused.
        if (gpsAskDialog == null || gpsAskActivity !== currentActivity) {
            // Both fields are reset before rebuilding, so without a current activity they stay
            // null and the show step below does nothing.
            gpsAskDialog = null
            gpsAskActivity = null
            currentActivity?.let { activity ->
                gpsAskActivity = activity
                gpsAskDialog = CommonDialog(activity, 0).apply {
                    setTitle("定位服务未开启")
                    setMessage("请在【设置】中开启位置信息服务")
                    setType(3)
                    setConfirmText("去开启")
                    setCancelText("暂不")
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    // Only flag 1, the confirm button, acts here by starting the intent from
                    // IntentFactory; any other flag does nothing in this handler.
                    setOnButtonClick { view, flag ->
                        if (flag == 1) {// 确定
                            ActivityLauncher.start(
                                activity,
                                IntentFactory.createIntent(activity)
                            )
                        }
                    }
                }
            }
        }
        // The check also covers a null dialog, and show is skipped while the dialog is visible, so
        // repeated failed requests do not stack dialogs.
        if (gpsAskDialog?.isShowing != true) {
            gpsAskDialog?.show()
        }
    }

    /**
     * 隐藏GPS提示
     */
    private fun hideGpsAskDialog() {
        gpsAskDialog?.dismiss()
    }

    /**
     * 请求权限
     */
    fun askPermissionLocation(callBack: (Boolean) -> Unit) {
        // The helper is built only when the current activity is an AppCompatActivity; otherwise it
        // stays null, the callback is never called, the promise is left pending, and the next call
        // tries again.
        if (requestPermissionTools == null) {
            val activity = currentActivity
            if (activity is AppCompatActivity) {
                requestPermissionTools = PermissionHelper(activity)
            }
        }
        requestPermissionTools?.requestLocationPermission { result ->
            callBack(result)
        }
    }

    /**
     * 检查GPS是否开启
     */
    private fun checkGpsAndRequestLocation(needPermissionDialog: Boolean) {
        // activity may be null here and is passed unchanged to ViewHolderUtil.
        val activity = currentActivity
        // 开启定位模块
        if (ViewHolderUtil.isLocationServiceEnabled(activity)) {
            doRequestLocation(needPermissionDialog)
        } else {
            // The prompt is shown and the promise rejected in the same step; nothing retries after
            // the user turns the service on, so the caller must call again.
            showOpenGpsAsk()
            doReject("-1", "定位服务不可用")
        }
    }

    /**
     * 请求定位，并翻译地址
     */
    private fun doRequestLocation(needPermissionDialog: Boolean) {
        // Same rule as askPermissionLocation: built only from an AppCompatActivity, otherwise
        // nothing runs and the promise stays pending.
        if (locationUtils == null) {
            val activity = currentActivity
            if (activity is AppCompatActivity) {
                locationUtils = LocationHelper(activity, mApplication.settings.getLocationConfig())
            }
        }
        // The callback is replaced on each request; on success reverseGeoCode takes its
        // coordinates from mApplication.locationInfo, not from this callback.
        locationUtils?.let { location ->
            location.setLocationCallback { result, msg ->
                if (!result) {
                    doReject("-1", msg)
                } else {
                    reverseGeoCode()
                }
            }
            location.startLocation(needPermissionDialog)
        }
    }

    /**
     * 定位当前位置并反解析
     */
    private fun reverseGeoCode() {
        // The result arrives later, through the listener set in getGeoSearch, which settles the
        // promise.
        getGeoSearch()?.apply {
            startReverseGeo(
                IconUtil.buildGeoRequest(mApplication.locationInfo)
            )
        }
    }

    /**
     * 销毁
     */
    override fun invalidate() {
        super.invalidate()
        // This only dismisses the dialog; the dialog and activity references stay set.
        hideGpsAskDialog()
        requestPermissionTools?.destroy()
        locationUtils?.stopLocation()
    }

    @ReactMethod
    fun requestLocations(needPermissionDialog: Boolean, promise: Promise) {
        // Overwrites any promise still pending from an earlier call.
        locationPromise = promise
        askPermissionLocation { result ->
            if (result) {
                checkGpsAndRequestLocation(needPermissionDialog)
            } else {
                doReject("-1", "定位权限未开启")
            }
        }
    }

    override fun getName(): String {
        // The name JavaScript uses to reach this module.
        return "RNLocationService"
    }
}
