package com.dradevio.geo

import android.content.Context
import android.location.Geocoder
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.baidu.mapapi.model.LatLng
import com.dradevio.process.AddressChooseProcess
import com.dradevio.poi.PoiItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 地理编码：把地址查成坐标（系统的 Geocoder，在后台线程查询），结果交给 [listener]；查不到时
 * 交给 null。Around a point ([search] with a position) it asks the server for the places there,
 * which go to [searchListener].
 */
class GeoSearcher(
    private val context: Context,
    private val scope: CoroutineScope,
    private val listener: (LatLng?) -> Unit
) {

    fun search(request: GeoRequestBuilder) {
        val city = request.city.orEmpty()
        val address = request.address.orEmpty()
        // The city is named once when the address already starts with it.
        val text = if (address.startsWith(city)) address else city + address
        if (text.isBlank()) {
            listener(null)
            return
        }
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    @Suppress("DEPRECATION")
                    Geocoder(context).getFromLocationName(text, 1)?.firstOrNull()
                        ?.let { LatLng(it.latitude, it.longitude) }
                } catch (e: Exception) {
                    null
                }
            }
            listener(result)
        }
    }

    /** Hears the places found around a point. */
    var searchListener: GeoSearchListener? = null
        private set

    private var placesRequest: AddressChooseProcess.PlacesRequest? = null

    fun setListener(listener: GeoSearchListener?) {
        searchListener = listener
    }

    /** The same as [setListener]. */
    fun setSearchListener(listener: GeoSearchListener?) = setListener(listener)

    /** The places around the point of [request] (its reverse geocoding), as [search]. */
    fun startReverseGeo(request: GeoSearchRequest) = search(request.latLng)

    /** The places around [latLng], nearest first; none for a null point. */
    fun search(latLng: LatLng?) {
        latLng ?: return
        placesRequest?.cancel()
        val request = AddressChooseProcess.PlacesRequest(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val done = connection as AddressChooseProcess.PlacesRequest
                val items = done.results.mapIndexed { i, it ->
                    PoiItem(it.name, it.address, it.latLng ?: latLng, it.provinceName, it.cityName, done.counties[i])
                }
                searchListener?.onSearchResult(GeoSearchRequest(latLng), items, null)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                searchListener?.onSearchResult(GeoSearchRequest(latLng), emptyList(), null)
            }
        })
        placesRequest = request
        request.request(latLng.latitude, latLng.longitude)
    }

    fun destroy() {
        placesRequest?.cancel()
        placesRequest = null
        searchListener = null
    }
}
