package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.bean.AdRequestBean
import com.milanix.paotui.customer.bean.BannerPosition

/**
 * The ads of a place on a page in a city ([request]) or of a banner position ([updatePosition]).
 * The answer's ads of the middle pages, by order kind ("TopAds", "BottomAds"), are kept in the
 * app's advert manager, where the pages read them.
 */
class NetConnectionAds(context: Context?, callback: NetCallbacks.NetCallback?) :
    NetTask(context, false, true, "", callback) {

    fun request(param: AdRequestBean) {
        send(RequestBodyBuilder(TAG).add(param.position).add(param.cityId ?: "").add(0).toString())
    }

    /** The same request for a banner position in the city's banner style. */
    fun updatePosition(position: BannerPosition) {
        send(RequestBodyBuilder(TAG).add(position.position).add(appInstance.locationInfo.city ?: "").add(position.style).toString())
    }

    /** The same as [cancel]. */
    fun cancelRequest() {
        cancel()
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            appInstance.adConfig.setMiddleAds(body.optJSONObject("TopAds")?.toString(), body.optJSONObject("BottomAds")?.toString())
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1204"
    }
}
