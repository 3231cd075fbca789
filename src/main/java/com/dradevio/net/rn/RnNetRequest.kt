package com.dradevio.net.rn

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.net.NetRequestBase
import com.dradevio.retrofit2.bean.NetResponse
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Posts a React Native page's JSON body as it is to the API [RnNetParams.url] names (a path is
 * taken on the server of the app's settings) and hands one NetResponse to the callback, its data
 * the answer's Body as an RnNetResult.
 */
class RnNetRequest(private val context: Context?) {

    private var task: NetTask? = null

    fun sendRequest(params: RnNetParams, callback: NetRequestBase.ICallback) {
        cancelRequest()
        var result: RnNetResult? = null
        val netTask = object : NetTask(context, false, true, "", null) {
            override fun parseResponse(mCode: ResponseCode): ResponseCode {
                result = RnNetResult(bodyOf(mCode).toString())
                return super.parseResponse(mCode)
            }
        }
        netTask.callback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                callback.onResponse(NetResponse(code?.code ?: NetResponse.SUCCESS, code?.message, result))
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                callback.onResponse(NetResponse(code?.code ?: ResponseCode.CODE_NET_ERROR, code?.message, null))
            }
        }
        task = netTask
        netTask.post(urlOf(params.url, netTask.appInstance.urlConfig.serverUrl), 1, params.body)
    }

    private fun urlOf(url: String?, serverUrl: String): String? {
        if (url.isNullOrEmpty() || url.startsWith("http://") || url.startsWith("https://")) return url
        return serverUrl.trimEnd('/') + "/" + url.trimStart('/')
    }

    fun cancelRequest() {
        task?.cancel()
        task = null
    }
}
