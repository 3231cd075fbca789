package com.dradevio.process

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.poi.PoiSearchParams
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Searches the places around a point (the server's places near it, nearest first) and hands them
 * to the [Callback]; a search without a point finds nothing.
 */
class PoiSearcher(private val context: Context?, private var callback: Callback?) {

    fun interface Callback {
        fun onResult(list: List<SearchResultItem>?)
    }

    private var request: PlacesRequest? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun search(params: PoiSearchParams) {
        cancel()
        val point = params.location
        if (point == null) {
            callback?.onResult(null)
            return
        }
        val task = PlacesRequest(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                callback?.onResult((connection as PlacesRequest).results.take(params.getPageSize()))
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                callback?.onResult(null)
            }
        })
        request = task
        task.request(point.latitude, point.longitude)
    }

    fun cancel() {
        request?.cancel()
        request = null
    }

    /** The places around a point (6104: latitude, longitude), read into [results]. */
    private class PlacesRequest(context: Context?, callback: NetCallbacks.NetCallback) :
        NetTask(context, false, true, "", callback) {

        var results: List<SearchResultItem> = emptyList()
            private set

        fun request(lat: Double, lng: Double) {
            send(RequestBodyBuilder("6104").add(lat).add(lng).toString())
        }

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val list = ArrayList<SearchResultItem>()
                bodyOf(mCode).optJSONArray("List")?.let { array ->
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        list.add(SearchResultItem().apply {
                            name = item.optString("Name")
                            address = item.optString("Address")
                            district = item.optString("District")
                            provinceName = item.optString("ProvinceName")
                            cityName = item.optString("CityName")
                            coordinate = item.optString("Lng") + "," + item.optString("Lat")
                            distance = item.optInt("Distance")
                        })
                    }
                }
                results = list
            }
            return super.parseResponse(mCode)
        }
    }
}
