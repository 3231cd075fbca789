package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode

/**
 * Asks the server to send a sign-in code (the first step of signing in by phone and code). The
 * answer tells on which channel the code went out ("Channel").
 */
class LoginRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "正在发送...", callback) {

    private var params: RequestParams? = null
    private var channel = 0

    /** voice asks for the code by voice call instead of the channel in params. */
    fun request(params: RequestParams, voice: Boolean) {
        val sent = if (voice) RequestParams(params.type, params.phone, CHANNEL_VOICE) else params
        this.params = sent
        channel = sent.channel
        send(sent.buildRequestBody())
    }

    fun codeChannel(): Int = channel

    fun requestParams(): RequestParams? = params

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            channel = bodyOf(mCode).optInt("Channel", channel)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val CHANNEL_VOICE = 2
    }
}
