package com.dradevio.net.freight

import android.content.Context
import com.dradevio.bean.HomeData
import com.dradevio.net.NetRequestBase
import com.dradevio.net.freight.bean.FreightAdsBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * The freight home's ads at a place (tag [TAG]; fields: latitude, longitude). The answer's Body
 * holds "TopAds" and "MiddleAds", each a list of ads as the home's ads are written.
 */
class FreightAdsRequest(context: Context?) : NetRequestBase(context, false) {

    fun request(latitude: Double, longitude: Double, callback: (FreightAdsBean?) -> Unit) {
        val body = RequestBodyBuilder(TAG).add(latitude).add(longitude).toString()
        request(body, { json ->
            FreightAdsBean(
                HomeData.parseAdList(json.optJSONArray("TopAds")),
                HomeData.parseAdList(json.optJSONArray("MiddleAds"))
            )
        }) { response ->
            callback(if (response.isSuccess) response.data as? FreightAdsBean else null)
        }
    }

    companion object {
        const val TAG = "9502"
    }
}
