package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode

/**
 * Asks the server to send a code to a phone (the bind page's first step), with the callback form
 * whose failure is onError. Keeps the params it sent, so a picture check can resend them.
 */
class NetConGetCode(
    context: Context?,
    callback: NetCallbacks.Callback?
) : NetTask(context, true, true, "正在发送...", NetCallbacks.wrap(callback)) {

    var params: RequestParams = RequestParams(0, "", 0)
        private set

    /** The phone the code goes to. */
    val phone: String?
        get() = params.phone

    fun send(params: RequestParams) {
        this.params = params
        send(params.buildRequestBody())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode = super.parseResponse(mCode)
}
