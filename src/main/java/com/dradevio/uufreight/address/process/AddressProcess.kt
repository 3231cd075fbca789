package com.dradevio.uufreight.address.process

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.baidu.mapapi.model.LatLng
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.process.AddressChooseProcess
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.system.util.LocationStore
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.customer.model.SearchResultItem
import kotlinx.coroutines.runBlocking

/**
 * The freight complete-address page's data: the end being completed ("AddressEditIntentData":
 * 0 the loading, 1 the unloading end), its place and person. The map's resting centre names the
 * place while the page follows the map (the nearest place of the local server's 6104); a text is
 * read as an address by the place search (6101); a place's neighbours are offered as options.
 */
class AddressProcess(
    private val activity: Activity,
    private val locationStore: LocationStore,
    private val listener: AddressProcessListener
) {
    /** The person at the place; kept with the place too (the address book's tagText and uid). */
    var name: String = ""
        set(value) {
            field = value
            item?.tagText = value
        }
    var phone: String = ""
        set(value) {
            field = value
            item?.uid = value
        }
    var userNote: String = ""
    var isSecretPhone: Boolean = false

    /** The end being completed: 0 the loading, 1 the unloading address. */
    var addressType: Int = 0
        private set

    /** Who opened the page (the caller's source type). */
    var sourceType: Int = 0
        private set

    private var item: SearchResultItem? = null
    private var center: LatLng? = null
    private var needUpdate = false
    private var placesRequest: AddressChooseProcess.PlacesRequest? = null
    private var searchProcess: com.dradevio.process.AddressSearchProcess? = null

    /** The place being completed; null until one is chosen or found at the map's centre. */
    val addressItem: SearchResultItem?
        get() = item

    fun setAddressItem(item: SearchResultItem?) {
        this.item = item
    }

    /** The form's kind: the end being completed. */
    val selectedType: Int
        get() = addressType

    /** The search's keyword when the page has none: the place's name, else the city's. */
    val defaultKeyword: String
        get() = item?.name?.takeIf { it.isNotEmpty() } ?: locationStore.cityName() ?: ""

    /** Where the map is centred: the place, else where it rested, else where the user is. */
    val latLng: LatLng
        get() = item?.latLng ?: center ?: locationStore.latLng() ?: LatLng(0.0, 0.0)

    val iconRes: Int
        get() = R.drawable.freight_home_apng_location_static

    val sureText: String
        get() = "确认"

    fun getTitle(): String = if (addressType == 1) "卸货地址" else "装货地址"

    fun initFromIntent(intent: Intent?) {
        val data = intent?.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")
        addressType = data?.sendSubType ?: 0
        sourceType = data?.sourceType ?: 0
        item = if (addressType == 1) data?.endResultItem else data?.startResultItem
        // The address book keeps the contact's name in tagText and the phone in uid.
        name = item?.tagText ?: ""
        phone = item?.uid ?: ""
        center = item?.latLng ?: locationStore.latLng()
    }

    /** Whether the map's next resting centre names the place. */
    fun setNeedUpdate(needUpdate: Boolean) {
        this.needUpdate = needUpdate
    }

    /** The map rested at [latLng]: while the page follows the map, the nearest place becomes the address. */
    fun updateCenter(latLng: LatLng) {
        center = latLng
        if (!needUpdate) return
        placesAround(latLng) { places ->
            // A place chosen meanwhile (the page no longer follows the map) keeps its address.
            if (!needUpdate) return@placesAround
            val place = places.firstOrNull() ?: return@placesAround
            item = (item ?: SearchResultItem()).apply {
                name = place.name
                address = place.address
                cityName = place.cityName
                district = place.district
                coordinate = place.coordinate
                latitude = place.parseLatitude()
            }
            listener.onAddressChanged()
        }
    }

    /** The places near [searchResultItem], offered as the address's options. */
    fun loadAddressOptions(searchResultItem: SearchResultItem?, callback: SearchResultCallback) {
        val point = searchResultItem?.latLng
        if (point == null) {
            callback.onItemResult(searchResultItem)
            return
        }
        placesAround(point) { places -> callback.onSearchResult(places) }
    }

    /** Reads [text] as an address: the places of the city that match it. */
    fun recognizeAddress(text: String, callback: SearchResultCallback) {
        searchProcess?.release()
        val app = AppInstance.getInstance()
        val process = com.dradevio.process.AddressSearchProcess(activity, object : com.dradevio.process.AddressSearchProcess.Callback {
            override fun userInfo() = null

            override fun endItem(): SearchResultItem? = item

            override fun pageIndex(): Int = 0

            override fun cityId(): Int = CustomerGlobal.cityId(activity)

            override fun keyword(): String = text.trim()

            override fun homeConfig() = runBlocking { app.homeConfigLoader.loadHomeConfig(app.customerConfig) }

            override fun isSearching(): Boolean = true
        }, null)
        process.setResultListener(object : com.dradevio.process.AddressSearchProcess.ResultListener {
            override fun onResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean) = callback.onSearchResult(list)

            override fun onPageResult(list: MutableList<SearchResultItem>?, noMoreData: Boolean, count: Int) {
                if (list.isNullOrEmpty()) listener.onMessage("没有识别到地址")
                callback.onSearchResult(list)
            }
        })
        searchProcess = process
        process.search()
    }

    /** [callback] hears whether the location permission is held and whether to locate now; asks for it if not. */
    fun checkLocationPermission(activity: Activity, callback: (Boolean, Boolean) -> Unit) {
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
        }
        callback(granted, granted)
    }

    private fun placesAround(point: LatLng, onPlaces: (List<SearchResultItem>) -> Unit) {
        placesRequest?.cancel()
        val task = AddressChooseProcess.PlacesRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val done = connection as? AddressChooseProcess.PlacesRequest ?: return
                if (done !== placesRequest) return
                onPlaces(done.results)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                if (connection !== placesRequest) return
                listener.onMessage(code?.message)
            }
        })
        placesRequest = task
        task.request(point.latitude, point.longitude)
    }

    fun release() {
        placesRequest?.cancel()
        placesRequest = null
        searchProcess?.release()
        searchProcess = null
    }

    private companion object {
        const val REQUEST_LOCATION = 120
    }
}
