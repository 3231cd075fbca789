package com.alvirel.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.alvirel.activity.MainActivity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.dradevio.util.LocationHelper
import com.baidu.location.LocationClient
import com.baidu.mapapi.model.LatLng
import com.dradevio.bean.CityConfig
import com.dradevio.fragment.HomeFragment
import com.dradevio.geo.GeoSearcher
import com.dradevio.process.AddressChooseProcess
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.util.AppLogger
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import java.util.Locale

/**
 * 首页（MainFragment）的逻辑：定位、地图中心、下单的地图侧/非地图侧地址、当前城市的配置和标题。
 *
 * The map position (where the user is, or where the map was moved to) is the "map address"; the
 * other end of an order is the "non-map address". Which one is the order's start follows the send
 * type ([OrderTypeUtil.isSwapAddress]).
 */
class MainPresenter(
    private val activity: MainActivity,
    private val fragment: MainFragment,
    private val homeFragment: HomeFragment
) {

    interface PoiGeoListener {
        fun onMapLoadStep(step: Int)
        fun onMapStatusChanged(latLng: LatLng?, mapStatus: Int)
        fun onMapLongClick(latLng: LatLng?)
        fun onLocationSuccess(latLng: LatLng?)
        fun onRequestOrder(isReset: Boolean)
        fun onAroundInfo(lat: Double, lng: Double, name: String?, addr: String?)
        fun onLocationResult(status: Int, info: String?)
        fun onMoveMap(latLng: LatLng?)
        fun onMapAddress(addressResult: SearchResultItem?)
    }

    private var mapListener: PoiGeoListener? = null
    private var mapView: Any? = null
    private var mapAddress: SearchResultItem? = null
    private var nonMapAddress: SearchResultItem? = null
    private var mapAddressChanged = false

    /** The located position; the origin the home starts from. */
    private var locationItem: SearchResultItem? = null
    private var located = false
    private var center: LatLng? = null
    private var zoom: Float = 0f

    /** The points the map centre has been on, by [getLatLngKey]. */
    private val centerInfos = HashMap<String, SearchResultItem>()

    private var locationClient: LocationClient? = null
    private var placesRequest: AddressChooseProcess.PlacesRequest? = null
    private var locatePaused = false
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            onLocation(location)
        }
    }

    private val searcher: GeoSearcher by lazy {
        GeoSearcher(activity, ViewCoroutineScope.of(activity)) { latLng ->
            if (latLng != null) {
                moveMapTo(latLng, true)
            }
        }
    }

    fun setMapListener(listener: PoiGeoListener?) {
        mapListener = listener
    }

    fun setMapView(view: Any?) {
        mapView = view
    }

    /**
     * The map SDK can't run here, so the map is "loaded" at once: step 1 tells the page the map
     * stands, centred where it was saved.
     */
    fun initMap(savedInstanceState: Bundle?) {
        savedInstanceState?.getParcelable<SearchResultItem>(KEY_MAP_ADDRESS)?.let { mapAddress = it }
        mapListener?.onMapLoadStep(1)
    }

    fun getGeoSearcher(): GeoSearcher {
        return searcher
    }

    fun recordEvent(code: Int) {
        AppLogger.onEventV3(AppLogger.createEvent(activity, EVENT_HOME_CLICK).addParam("click_code", code))
    }

    /** Starts a location; its fix arrives through the listener. */
    fun startLocate() {
        val client = locationClient ?: LocationClient(activity.applicationContext).also {
            it.registerLocationListener(locationListener)
            locationClient = it
        }
        client.stop()
        client.start()
    }

    private fun onLocation(location: BDLocation) {
        locationClient?.stop()
        if (!LocationHelper.hasFix(location)) {
            mapListener?.onLocationResult(0, "\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25")
            return
        }
        val item = SearchResultItem().apply {
            name = location.addrStr
            address = location.addrStr
            provinceName = location.province
            cityName = location.city
            coordinate = String.format(Locale.US, "%f,%f", location.longitude, location.latitude)
            rank = 5
        }
        located = true
        locationItem = item
        AppInstance.getInstance().locationInfo.let {
            it.latitude = location.latitude
            it.longitude = location.longitude
            it.address = location.addrStr
            it.city = location.city
        }
        val latLng = LatLng(location.latitude, location.longitude)
        centerInfos[getLatLngKey(latLng).toString()] = item
        mapListener?.onLocationSuccess(latLng)
        mapListener?.onAroundInfo(location.latitude, location.longitude, location.addrStr, location.addrStr)
        mapListener?.onMapAddress(item)
        homeFragment.loadHomeData(item)
    }

    fun isLocated(): Boolean = located

    fun resetLocate() {
        located = false
    }

    fun getInitResultItem(): SearchResultItem? = locationItem

    /** true when [newItem] is a new origin (none before, or another point). */
    suspend fun initOriginAddress(oldItem: SearchResultItem?, newItem: SearchResultItem?): Boolean {
        if (newItem == null) return false
        if (oldItem != null && oldItem.coordinate == newItem.coordinate) return false
        if (mapAddress == null) {
            mapAddress = newItem
        }
        return true
    }

    fun getDefaultLatLng(): LatLng? {
        return center ?: locationItem?.latLng
    }

    fun setMapCenter(latLng: LatLng?, zoom: Float) {
        if (latLng != null) {
            center = latLng
        }
        this.zoom = zoom
    }

    /**
     * Moves the map centre. A point the map has been on before gives its address at once; the
     * page then takes it as the map address.
     */
    fun moveMapTo(location: LatLng?, isSmoothly: Boolean) {
        if (location == null) return
        center = location
        mapListener?.onMapStatusChanged(location, if (isSmoothly) 1 else 0)
    }

    fun parseLatLng(lng: String?, lat: String?): LatLng? {
        val longitude = lng?.toDoubleOrNull() ?: return null
        val latitude = lat?.toDoubleOrNull() ?: return null
        if (longitude == 0.0 || latitude == 0.0) return null
        return LatLng(latitude, longitude)
    }

    /** The map stopped at [latLng]; a dragged map ([moved]) asks for that point's address. */
    fun onMapStatusChanged(latLng: LatLng?, moved: Boolean) {
        if (latLng == null) return
        center = latLng
        val key = getLatLngKey(latLng).toString()
        val known = centerInfos[key]
        if (known == null && moved) {
            // An unknown point is named by the nearest place around it (6104).
            placesRequest?.cancel()
            placesRequest = AddressChooseProcess.PlacesRequest(activity, object : NetCallbacks.NetCallback {
                override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                    (connection as AddressChooseProcess.PlacesRequest).results.firstOrNull()?.let { updateCenterInfo(key, latLng, it) }
                }

                override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {}
            }).also { it.request(latLng.latitude, latLng.longitude) }
        } else if (known != null && (moved || known !== mapAddress)) {
            mapListener?.onMapAddress(known)
        }
    }

    /** The key of a point, to 5 decimals (about a metre). */
    fun getLatLngKey(latLng: LatLng): Any {
        return String.format(Locale.US, "%.5f,%.5f", latLng.latitude, latLng.longitude)
    }

    fun updateCenterInfo(key: String, latLng: LatLng, item: SearchResultItem) {
        centerInfos[key] = item
        if (center == latLng) {
            mapListener?.onMapAddress(item)
        }
    }

    fun getMapAddress(): SearchResultItem? = mapAddress

    fun setMapAddress(item: SearchResultItem?) {
        mapAddress = item
    }

    fun getNonMapAddress(): SearchResultItem? = nonMapAddress

    fun setNonMapAddress(item: SearchResultItem?) {
        nonMapAddress = item
    }

    fun setMapAddressChanged(changed: Boolean) {
        mapAddressChanged = changed
    }

    fun getSearchResultItem(): SearchResultItem? = mapAddress

    fun isAddressReady(): Boolean = mapAddress != null

    /** The start address of an order of [sendType]. */
    fun getAddressBySendType(sendType: Int): SearchResultItem? {
        return if (OrderTypeUtil.isSwapAddress(sendType)) nonMapAddress else mapAddress
    }

    /** true when both are known and lie in different cities. */
    fun isOrderCityChanged(old: SearchResultItem?, new: SearchResultItem?): Boolean {
        if (old == null || new == null) return false
        return old.cityName.orEmpty() != new.cityName.orEmpty()
    }

    /** The configuration of the item's city, while the home data is that city's. */
    fun getCityConfig(item: SearchResultItem?): CityConfig? {
        val data = homeFragment.getHomeData() ?: return null
        if (item != null && !item.cityName.isNullOrEmpty() && item.cityName != data.cityName) {
            return null
        }
        return CityConfig.of(data)
    }

    /**
     * The home configuration for the map's city, loaded (or the kept copy); null while the home
     * data is not that city's.
     */
    suspend fun getCurrentCityConfig(): HomeConfigBean? {
        getCityConfig(mapAddress) ?: return null
        val app = AppInstance.getInstance()
        return app.homeConfigRepository.loadHomeConfig(app.customerConfig)
    }

    fun isServiceOpened(item: SearchResultItem?): Boolean {
        return getCityConfig(item)?.getCityState() == 1
    }

    fun isOrderSupported(config: CityConfig?, bean: OrderEnterBean?): Boolean {
        if (config == null || bean == null) return false
        return config.getCityState() == 1 && bean.sendType in config.sendTypes
    }

    fun getCurrentOrderBean(): OrderEnterBean? = homeFragment.getOrderBean(0)

    /** The entry to show for the address: the one selected, else the city's first. */
    suspend fun loadOrderEnterBean(addressBean: SearchResultItem?, isReset: Boolean): OrderEnterBean? {
        val current = getCurrentOrderBean()
        if (!isReset && current != null) return current
        val first = homeFragment.getHomeData()?.orderEnterList?.firstOrNull() ?: return current
        homeFragment.onOrderBeanSelected(first, first.sendType)
        return first
    }

    /** Reloads the home for the located address; its map text comes with the data. */
    suspend fun updateLocationAddress(item: SearchResultItem) {
        homeFragment.loadHomeData(item)
    }

    /** The title: the city, then the slogan when one is given. */
    suspend fun getTitle(city: String?, slogan: String?): String {
        val data = homeFragment.getHomeData()
        val cityName = city ?: data?.cityName?.takeIf { it.isNotEmpty() } ?: mapAddress?.cityName ?: ""
        val text = slogan ?: ""
        return if (text.isEmpty()) cityName else if (cityName.isEmpty()) text else "$cityName $text"
    }

    /**
     * The home data came: the map shows its text ("<minutes>($)<count>": how soon a runner
     * arrives, how many are near), and the order entries are loaded again, from the first in a
     * new city.
     */
    fun onHomeDataLoaded(cityChanged: Boolean) {
        homeFragment.getHomeData()?.mapText?.takeIf { it.isNotEmpty() }?.let { mapListener?.onLocationResult(1, it) }
        mapListener?.onRequestOrder(cityChanged || getCurrentOrderBean() == null)
    }

    fun refreshNearby() {
        mapAddress?.let { homeFragment.loadHomeData(it) }
    }

    fun stopTimer() {
        homeFragment.cancelHomeData()
    }

    /** The middle operate area opens the first operate item that has a page. */
    fun onMiddleOperateClick() {
        val item = homeFragment.getHomeData()?.operateList?.firstOrNull { !it.jumpUrl.isNullOrEmpty() } ?: return
        homeFragment.openUrl(item.jumpUrl)
    }

    /** How much of the map shows: 1 at the top, down to 0 once scrolled by the page's height. */
    fun getMapAlpha(map: Any?, contentView: View?, rootView: View?): Float {
        val height = rootView?.height ?: 0
        if (height <= 0) return 1.0f
        val scrollY = fragment.getScrollView()?.scrollY ?: 0
        return (1.0f - scrollY.toFloat() / height).coerceIn(0f, 1f)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION &&
                grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            ) {
                startLocate()
                return
            }
        }
    }

    fun onSaveInstanceState(outState: Bundle, extra: Bundle?) {
        mapAddress?.let { outState.putParcelable(KEY_MAP_ADDRESS, it) }
        if (extra != null) {
            outState.putAll(extra)
        }
    }

    /** A location cut off by [onPause] is started again. */
    fun onResume() {
        if (locatePaused) {
            locatePaused = false
            startLocate()
        }
    }

    fun onPause() {
        if (locationClient?.isStarted == true) {
            locatePaused = true
            locationClient?.stop()
        }
    }

    fun onDestroy() {
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.stop()
        locationClient = null
        mapListener = null
    }

    companion object {
        private const val KEY_MAP_ADDRESS = "MapAddress"
        private const val EVENT_HOME_CLICK = "home_click"
    }
}
