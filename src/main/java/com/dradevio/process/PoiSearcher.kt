/*
 * Runs one nearby-places request at a time for a PoiSearchParams point. search cancels the last
 * request and answers null at once when there is no point. Otherwise it hands the callback at most
 * one page of results, or null on failure.
 */
package com.dradevio.process

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.poi.PoiSearchParams
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Searches the places around a point (the server's places near it, nearest first) and hands them
 * to the [Callback]; a search without a point finds nothing.
 */
class PoiSearcher(private val context: Context?, private var callback: Callback?) {

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface Callback {
        fun onResult(list: List<SearchResultItem>?)
    }

    private var request: AddressChooseProcess.PlacesRequest? = null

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
        val task = AddressChooseProcess.PlacesRequest(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                // take caps the list at the page size. The callback field is read when the answer
                // arrives, so setCallback(null) silences a search already under way.
                callback?.onResult((connection as AddressChooseProcess.PlacesRequest).results.take(params.getPageSize()))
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
}
