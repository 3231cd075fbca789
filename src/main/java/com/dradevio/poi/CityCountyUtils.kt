/*
 * Finds the city and county at a map point with one server place lookup per locate() call, run on
 * the main thread and suspended until the lookup's callback answers. The latest lookup is kept in
 * request so that release() can cancel it, and cancelling the calling coroutine cancels that
 * lookup too.
 */
package com.dradevio.poi

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.baidu.mapapi.model.LatLng
import com.dradevio.process.AddressChooseProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * 城市与区县：一个坐标所在的城市和区县，取服务端给出的该点周边最近的地点
 * （[AddressChooseProcess.PlacesRequest]）。用完 [release]。
 */
class CityCountyUtils(private val context: Context?) {

    class Result(val cityName: String, val countyName: String)

    private var request: AddressChooseProcess.PlacesRequest? = null

    /** The city and county at [latLng]; null when no place is known near it or the server can't be reached. */
    suspend fun locate(latLng: LatLng): Result? = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { cont ->
            val places = AddressChooseProcess.PlacesRequest(context, object : NetCallbacks.NetCallback {
                override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                    val done = connection as AddressChooseProcess.PlacesRequest
                    // results and counties are filled in the same parse loop, so when a first
                    // result exists, counties[0] is its district; a nearest place with a null city
                    // name gives Result("", its district).
                    cont.resume(done.results.firstOrNull()?.let { Result(it.cityName.orEmpty(), done.counties[0]) })
                }

                override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                    cont.resume(null)
                }
            })
            request = places
            cont.invokeOnCancellation { places.cancel() }
            places.request(latLng.latitude, latLng.longitude)
        }
    }

    fun release() {
        request?.cancel()
        request = null
    }
}
