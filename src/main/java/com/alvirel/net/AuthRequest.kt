package com.alvirel.net

import android.content.Context
import com.alvirel.bean.AuthSubmitBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Binds a third-party account to a phone checked by code and signs in as that phone's user. Like
 * the code sign-in, the session token ("Token") is kept and "LoginState" is 1 for a new user.
 */
class AuthRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在登录...", callback) {

    private var loginState = 0

    fun loginState(): Int = loginState

    fun request(bean: AuthSubmitBean?) {
        send(bean?.buildRequestBody(TAG) ?: return)
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            loginState = body.optInt("LoginState")
            keepSession(body)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1005"
    }
}
