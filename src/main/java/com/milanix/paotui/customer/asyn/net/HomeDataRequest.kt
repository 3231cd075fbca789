package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.HomeData
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the home page (tag [TAG]; fields: latitude, longitude and the located city's name). The
 * answer's Body is read by [HomeData.parse]: the city the position lies in and whether it is
 * served, the home's ads, its quick order entries and operate items.
 *
 * It is sent blocking ([load]), from a coroutine's background thread.
 */
class HomeDataRequest(context: Context?) : NetTask(context, false, true, "", null) {

    /** The answer; null until a load succeeds. */
    var homeData: HomeData? = null
        private set

    /** Sends the request on the calling thread and reads the answer. */
    fun load(latitude: Double, longitude: Double, cityName: String?): ResponseCode {
        val body = RequestBodyBuilder(TAG).add(latitude).add(longitude).add(cityName ?: "").toString()
        val params = createParams(body, 1) ?: return ResponseCode.encryptError()
        return requestPost(appInstance.urlConfig.serverUrl, 1, params)
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            homeData = HomeData.parse(body)
            appInstance.getBaseConfig().setBottomAdList(body.optJSONArray("BottomAdList"))
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1202"
    }
}
