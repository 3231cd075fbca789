/*
 * Drives the freight home map screen. It gets the customer's position through a network request
 * and turns map positions into addresses with debounced reverse geocoding. Results go back through
 * a MapCallback that the view installs. Location runs checkLocationPermission, then
 * onLocationPermissionGranted, then startLocationRequest, and ends in notifyLocation; geocoding
 * runs startReverseGeocode, then the lazily built GeoSearcher's listener, then buildResultItem and
 * onResultItem. Callbacks reaching mapCallback while it is null are dropped, and onDestroy
 * releases the pending job, the searcher and the request.
 */
package com.dradevio.freight.process

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.model.LatLng
import com.alvirel.activity.FragmentBase
import com.alvirel.common.ViewHolderUtil
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.MapSearchFactory
import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.geo.GeoSearchListener
import com.dradevio.geo.GeoSearchRequest
import com.dradevio.geo.GeoSearcher
import com.dradevio.orderdetail.net.OrderDetailNet.LocateResult
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.poi.PoiError
import com.dradevio.poi.PoiItem
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.ResultItemHelper
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FreightMainFragmentPresenter(
  mainActivity: FreightMainActivity,
  private val fragmentBase: FragmentBase,
  homeFragment: FreightHomeFragment,
) : FreightPresenter(mainActivity, homeFragment), Parcelable {

  /**
   * Built on first use by getGeoHelper and cleared in onDestroy; any later getGeoHelper call
   * builds a new one.
   */
  private var geoHelper: GeoSearcher? = null
  private var mapCallback: MapCallback? = null
  /**
   * Time of the last reverse geocode actually started; startReverseGeocode measures its 500 ms
   * window against it.
   */
  private var lastGeoTimeMillis: Long = 0
  private var customFlag: Boolean = false
  /**
   * The waiting debounced geocode; each non-forced call replaces it, so at most one is pending.
   */
  private var reverseGeoJob: Job? = null

  /**
   * The location request in flight; cancelled before a new one is sent and on destroy.
   */
  private var routeSearch: NetRequest? = null

  constructor(parcel: Parcel) : this(TODO("mainActivity"), TODO("fragmentBase"), TODO("homeFragment"))

  override fun getTransportType(): Int = 0

  override fun getFreightTransport(): FreightTransport? = homeFragment.getTransport(getTransportType())

  override fun onResume() = Unit

  override fun onPause() = Unit

  override fun onDestroy() {
    // The job is cancelled before the searcher is cleared, so a delayed search cannot call
    // getGeoHelper afterwards and build a new searcher.
    reverseGeoJob?.cancel()
    reverseGeoJob = null
    geoHelper?.let {
      it.destroy()
      geoHelper = null
    }
    cancelLocationRequest()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes lastGeoTimeMillis, then customFlag as byte 1 or 0; anything reading the parcel must
    // take them in this order.
    parcel.writeLong(lastGeoTimeMillis)
    parcel.writeByte(if (customFlag) 1 else 0)
  }

  /**
   * 检查权限
   */
  fun checkLocationPermission() {
    if (PermissionUtil.hasPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
      onLocationPermissionGranted()
    } else {
      requestLocationPermission()
    }
  }

  /**
   * 权限申请
   */
  private fun requestLocationPermission() {
    // On success the flow re-enters onLocationPermissionGranted; on denial a null location is
    // reported, so the view still gets an answer.
    homeFragment.setResultCallback { success ->
      if (success) {
        onLocationPermissionGranted()
      } else {
        notifyLocation(null)
      }
    }
  }

  /**
   * 权限申请成功
   */
  private fun onLocationPermissionGranted() {
    // With location services off, the selection is cleared and a null location is reported instead
    // of sending a request.
    if (ViewHolderUtil.isLocationServiceEnabled(mainActivity)) {
      startLocationRequest()
    } else {
      homeFragment.clearSelection()
      notifyLocation(null)
    }
  }


  /**
   * 根据逆地理编码结果组装地址，并更新城市信息和搜索缓存
   */
  private fun buildResultItem(
    request: GeoSearchRequest?,
    poiResult: List<PoiItem>?
  ): SearchResultItem? {
    // The first POI wins; with no POIs, a valid request supplies the fields; otherwise the result
    // is null. Coordinates are "longitude,latitude", e.g. lng 116.4, lat 39.9 gives "116.4,39.9".
    val resultItem: SearchResultItem? = when {
      !poiResult.isNullOrEmpty() -> {
        val location = poiResult[0]
        SearchResultItem().apply {
          sourceType = 1
          name = location.name
          address = location.address
          coordinate = "${location.latLng.longitude},${location.latLng.latitude}"
          provinceName = location.province
          cityName = location.city
        }
      }
      request != null && request.isValid -> {
        SearchResultItem().apply {
          cityName = request.cityName
          provinceName = request.provinceName
          name = request.poiName
          address = request.addressText
          coordinate =
            "${request.latLng.longitude},${request.latLng.latitude}"
        }
      }
      else -> null
    }

    if (resultItem != null) {
      // The city update runs on the view's coroutine scope, so the item is returned without
      // waiting for it; the search cache is written straight away.
      ViewCoroutineScope.getScope(mainActivity).launch {
        appInstance.customerBean.updateCity(
          resultItem.provinceName,
          resultItem.cityName
        )
      }
      appInstance.searchCache.saveSearchItem(resultItem)
    }
    return resultItem
  }


  private fun showLocateError(type: Int, locateResult: LocateResult?) {
    // Type 0 selects the network message; any other type selects the second text.
    val errorMessage = if (type == 0) {
      "请检查网络设置"
    } else {
      "获取跑男信息失败(\$)请拖动地图重新获取"
    }
    mapCallback?.let {
      it.onErrorMessage(0, errorMessage)
      // Locate stays enabled only for a non-null, successful result; missing coordinates are
      // passed on as 0.0.
      it.setLocateEnabled(locateResult?.isSuccess ?: false)
      it.onCityLocated(
        locateResult?.latitude ?: 0.0,
        locateResult?.longitude ?: 0.0,
        locateResult?.city,
        locateResult?.district
      )
    }
  }

  private fun cancelLocationRequest() {
    routeSearch?.let {
      it.cancel()
      routeSearch = null
    }
  }

  private fun formatErrorText(message: String?, prefix: String?): String {
    // Joins prefix, the literal "($)" and message; a null part is appended by StringBuffer as the
    // text "null".
    return StringBuffer().append(prefix).append("(\$)").append(message).toString()
  }

  /**
   * 获取定位
   */
  fun startLocationRequest() {
    // Cancelling first means only the newest request's callback can report a location.
    cancelLocationRequest()
    val callback: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
      override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
        // On success the coordinates come from appInstance.customerLocation, not from the
        // response; LatLng takes latitude first.
        val customerLocation = appInstance.customerLocation
        val location = LatLng(customerLocation.latitude, customerLocation.longitude)
        notifyLocation(location)
      }

      override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
        notifyLocation(null)
      }

      override fun onTimeout(connection: Any) {
        notifyLocation(null)
      }
    }
    routeSearch = NetRequest(
      mainActivity,
      appInstance.netConfig.baseUrl,
      callback
    )
    routeSearch?.let {
      it.send(fragmentBase)
    }
  }

  /**
   * 查询城市名称，查询结果为空时返回传入的城市
   */
  suspend fun getCityName(city: String?, district: String?): String? {
    // If the query yields null or "", the passed-in city is returned as is, which may itself be
    // null.
    val address = appInstance.customerBean.queryCityName(city, district)
    return if (!TextUtils.isEmpty(address)) {
      address
    } else city
  }


  fun showPopup(index: Int) {
    // Index 0 is never tracked; other indexes are reported with the constant 10 and the home
    // fragment's startElapsed.
    if (index != 0) {
      ActivityLauncher2.trackClick(
        mainActivity,
        10,
        index,
        homeFragment.startElapsed
      )
    }
  }


  fun refreshHomeFragment(refresh: Boolean = false) {
    // Nothing happens unless the network is connected, a home presenter exists and privacy is
    // accepted.
    if (homeFragment.isNetworkConnected()) {
      homeFragment.presenter?.let {
        // The ads are let load only when the network is connected and privacy has been accepted.
        if (it.isPrivacyAccepted) {
          it.notifyPrivacy(refresh)
        }
      }
    }
  }

  /**
   * 判断是否为非接单状态
   */
  fun isNotOrdering(): Boolean {
    // Geocoding results are only applied while this is true, i.e. while orderBean is null.
    return orderBean == null
  }

  fun isOnline(): Boolean {
    return mainActivity.checkPermission()
  }

  /**
   * 进行地址查询，非强制时 500ms 内的重复请求会延迟执行
   */
  fun startReverseGeocode(mLatLng: LatLng?, force: Boolean) {
    val currentTimeMillis: Long = System.currentTimeMillis()
    // A forced search runs at once and leaves any pending debounced job alone, so that job may
    // still run later.
    if (force) {
      lastGeoTimeMillis = currentTimeMillis
      getGeoHelper()?.search(mLatLng)
      return
    }
    reverseGeoJob?.cancel()
    reverseGeoJob = mainActivity.lifecycleScope.launch(Dispatchers.Main) {
      var executeSearch = false
      // Example: the last search was at t=1000. A call at 1300 (300 ≤ 500) waits 500 ms, and a
      // call at 1400 cancels it and waits in turn. A call at 1600 (600 > 500) searches at once.
      // The stored time is the call time, not when the search ran.
      if (currentTimeMillis - lastGeoTimeMillis > 500) {
        executeSearch = true
      } else {
        delay(500)
        // A superseded job is cancelled while in delay, so it never reaches the search.
        if (isActive) {
          executeSearch = true
        }
      }
      if (executeSearch) {
        lastGeoTimeMillis = currentTimeMillis
        getGeoHelper()?.search(mLatLng)
      }
    }
  }

  fun getGeoHelper(): GeoSearcher? {
    // The searcher type comes from CustomerGlobal.getMapType, and the listener is attached only
    // when the searcher is built.
    geoHelper ?: run {
      geoHelper = MapSearchFactory.create(
        mainActivity,
        CustomerGlobal.getMapType(mainActivity)
      )
      geoHelper?.setListener(object : GeoSearchListener {
        override fun onSearchError(error: PoiError?, status: MapStatus?) {
          getMapCallback()?.let {
            // A failed search only forwards the error's position, and only when both the error and
            // a callback exist.
            if (error != null) {
              it.onPoiReceived(error.latLng)
            }
          }
        }

        override fun onSearchResult(
          request: GeoSearchRequest?,
          poiItems: List<PoiItem>?,
          status: MapStatus?
        ) {
          // Results arriving while an order exists are discarded, with no cache or city update.
          if (isNotOrdering()) {
            val resultItem = buildResultItem(request, poiItems)
            getMapCallback()?.onResultItem(resultItem)
          }
        }

      })
    }
    return geoHelper
  }

  /**
   * 判断两个地址所在城市是否不同
   */
  suspend fun isUpdateOrderMenu(
    before: SearchResultItem?,
    initResultItem: SearchResultItem?,
  ): Boolean {
    // A null new item gives false. A null old item with a non-null new one gives true. Otherwise
    // both cities are resolved through queryUserInfo and compared, and TextUtils.equals treats two
    // nulls as equal.
    if (initResultItem == null) {
      return false
    }
    if (before == null) {
      return true
    }
    val mapCity = appInstance.customerBean.queryUserInfo(
      before.provinceName,
      before.cityName
    ).cityName
    val userInfo2 = appInstance.customerBean.queryUserInfo(
      initResultItem.provinceName,
      initResultItem.cityName
    )
    return !TextUtils.equals(userInfo2.cityName, mapCity)
  }

  fun dispatchPermissionResult(
    requestCode: Int,
    permissions: Array<out String>?,
    grantResults: IntArray?
  ) {
    // Permission results only go to a request still in flight; with none, they are ignored.
    routeSearch?.let {
      it.dispatchPermissionResult(requestCode, permissions, grantResults)
    }
  }

  fun getMapCallback(): MapCallback? = mapCallback

  fun requestReverseGeoCode(latLng: LatLng?, refresh: Boolean) {
    // A null position is ignored; other positions always take the debounced, non-forced path.
    if (latLng != null) {
      startReverseGeocode(latLng, false)
    }
  }

  fun getRouteSearch(): NetRequest? = routeSearch

  fun setRouteSearch(routeSearch: NetRequest?) {
    this.routeSearch = routeSearch
  }

  fun notifyLocation(location: LatLng?) {
    mapCallback?.let {
      it.onLocationUpdated(location)
    }
  }

  fun onMapStatusChanged(latLng: LatLng?, mapZoom: Float) {
    startReverseGeocode(latLng, false)
  }

  fun getCurrentResultItem(): SearchResultItem? {
    val currentItem = currentItem
    // When ResultItemHelper treats the current item as empty, a new item is built from
    // customerLocation; its address stays unset.
    if(ResultItemHelper.isEmpty(currentItem)){
      val customerLocation = appInstance.customerLocation
      val resultItem = SearchResultItem()
      resultItem.provinceName = customerLocation.provinceName
      resultItem.cityName = customerLocation.cityName
      resultItem.name = customerLocation.poiName
      resultItem.coordinate = "${customerLocation.longitude},${customerLocation.latitude}"
      return resultItem
    }
    return currentItem
  }

  fun parseLatLng(longitude: String?, latitude: String?): LatLng? {
    // Blank input gives null, and a parse failure is logged and gives null. A zero latitude or
    // longitude also counts as no location, e.g. ("0", "39.9") gives null. Arguments are longitude
    // first, but LatLng is built latitude first.
    if (longitude.isNullOrBlank() || latitude.isNullOrBlank()) {
      return null
    }
    var location: LatLng? = null
    try {
      val latitudeValue = latitude.toDouble()
      val longitudeValue = longitude.toDouble()
      location = LatLng(latitudeValue, longitudeValue)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    if (location == null || location.latitude == 0.0 || location.longitude == 0.0) {
      return null
    }
    return location
  }

  fun hideHomeOverlay() {
    homeFragment.presenter?.let {
      // Passes false to the home presenter's loadAdIfNeeded when a presenter exists.
      it.loadAdIfNeeded(false)
    }
  }

  fun isCustomFlag(): Boolean = customFlag

  fun setCustomFlag(customFlag: Boolean) {
    this.customFlag = customFlag
  }

  fun setMapCallback(mapCallback: MapCallback?) {
    // Same field as bindMapCallback; whichever is called last decides where results go.
    this.mapCallback = mapCallback
  }

  fun getCurrentLatLng(): LatLng =
    appInstance.mapLatLng

  fun bindMapCallback(mapCallback: MapCallback?) {
    this.mapCallback = mapCallback
  }

  fun refreshSearchKeyword() {
    this.searchKeyword = null
    this.pageId = this.pageId
    // Uses the current item's city, which is null when there is no current item.
    showHomeMessage(currentItem?.cityName)
  }

  /**
   * 请求广告数据，显示消息
   */
  fun showHomeMessage(cityName: String?, refresh: Boolean = false) {
    // Ad data is requested with the given refresh, but privacy is then always notified with false.
    homeFragment.presenter?.requestAdData(
      cityName,
      refresh
    )
    homeFragment.presenter?.notifyPrivacy(false)
  }

  /**
   * Implemented by the view to receive results; every call site here skips silently when no
   * callback is set.
   */
  interface MapCallback {

    fun onCityLocated(
      latitude: Double,
      longitude: Double,
      city: String?,
      district: String?
    )

    fun onCameraMoved(latLng: LatLng?)

    fun onLoadFailed(errorCode: Int)

    fun setLocateEnabled(enabled: Boolean)

    fun onResultItem(resultItem: SearchResultItem?)

    fun onErrorMessage(resultCode: Int, msg: String?)

    fun onPoiReceived(data: LatLng?)

    fun onPoiSelected(
      data: LatLng?,
      mapStatus: Int
    )

    fun onLocationUpdated(latLng: LatLng?)
  }

  companion object CREATOR : Parcelable.Creator<FreightMainFragmentPresenter> {
    override fun createFromParcel(parcel: Parcel): FreightMainFragmentPresenter =
      FreightMainFragmentPresenter(parcel)

    override fun newArray(size: Int): Array<FreightMainFragmentPresenter?> = arrayOfNulls(size)
  }
}
