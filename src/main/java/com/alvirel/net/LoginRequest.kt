package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Signs in with phone number and password. On success the session token of the answer
 * ("Token") is kept, and every later request is sent as that user.
 */
class LoginRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在登录...", callback) {

    var userId: String? = null
        private set

    fun login(phone: String?, password: String?) {
        send(RequestBodyBuilder(TAG).add(phone).add(password).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            userId = keepSession(body)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1003"
    }
}
