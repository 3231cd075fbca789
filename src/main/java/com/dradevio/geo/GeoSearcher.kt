package com.dradevio.geo

import android.content.Context
import android.location.Geocoder
import com.baidu.mapapi.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 地理编码：把地址查成坐标（系统的 Geocoder，在后台线程查询），结果交给 [listener]；查不到时
 * 交给 null。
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
}
