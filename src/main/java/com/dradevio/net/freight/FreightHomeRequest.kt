package com.dradevio.net.freight

import android.content.Context
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.net.NetRequestBase
import com.dradevio.net.freight.bean.FreightAddressBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * The freight service at a place (tag [TAG]; fields: latitude, longitude). The answer's Body holds
 * "City", "CityId", "Opened" (1 where freight is open) and "Transports", the car types.
 */
class FreightHomeRequest(context: Context?) : NetRequestBase(context, false) {

    /** Hands the service to [callback], or null when the request failed. */
    fun request(latitude: Double, longitude: Double, callback: (FreightAddressBean?) -> Unit) {
        request(body(latitude, longitude), ::parse) { response ->
            callback(if (response.isSuccess) response.data as? FreightAddressBean else null)
        }
    }

    suspend fun load(latitude: Double, longitude: Double): FreightAddressBean? =
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { cancel() }
            request(latitude, longitude) { continuation.resume(it) }
        }

    private fun body(latitude: Double, longitude: Double): String =
        RequestBodyBuilder(TAG).add(latitude).add(longitude).toString()

    private fun parse(body: JSONObject): FreightAddressBean {
        val list = ArrayList<FreightTransport>()
        val array = body.optJSONArray("Transports")
        if (array != null) {
            val gson = Gson()
            for (i in 0 until array.length()) {
                list.add(gson.fromJson(array.getJSONObject(i).toString(), FreightTransport::class.java))
            }
        }
        return FreightAddressBean(body.optString("City"), body.optString("CityId"), body.optInt("Opened"), list)
    }

    companion object {
        const val TAG = "9501"
    }
}
