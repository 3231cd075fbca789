package com.dradevio.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.NetResponse
import com.milanix.paotui.customer.asyn.net.NetTask
import org.json.JSONObject

/**
 * Base of the com.dradevio.net requests: posts a request text through the network layer and hands
 * one NetResponse to the callback, its data parsed from the answer's Body by the subclass.
 */
open class NetRequestBase(
    protected val context: Context?,
    private val showDialog: Boolean = false
) {
    fun interface ICallback {
        fun onResponse(response: NetResponse<Any?>)
    }

    private var task: BodyTask? = null

    /** Sends body; parser turns the answer's Body into the response data. */
    protected fun request(body: String, parser: (JSONObject) -> Any?, callback: ICallback) {
        cancel()
        val bodyTask = BodyTask(parser)
        bodyTask.callback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: ResponseCode?) {
                if (task === bodyTask) task = null
                callback.onResponse(NetResponse(code?.code ?: NetResponse.SUCCESS, code?.message, bodyTask.data))
            }

            override fun onFailure(connection: Any?, code: ResponseCode?) {
                if (task === bodyTask) task = null
                callback.onResponse(NetResponse(code?.code ?: ResponseCode.CODE_NET_ERROR, code?.message, null))
            }
        }
        task = bodyTask
        bodyTask.start(body)
    }

    open fun cancel() {
        task?.cancel()
        task = null
    }

    private inner class BodyTask(private val parser: (JSONObject) -> Any?) :
        NetTask(context, showDialog, true, "", null) {

        var data: Any? = null

        fun start(body: String) = send(body)

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val body = mCode.jsonObject?.optJSONObject("Body") ?: JSONObject()
                data = parser(body)
            }
            return super.parseResponse(mCode)
        }
    }
}
