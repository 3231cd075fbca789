package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Signs in with a phone and the code the server sent to it (a phone seen for the first time is
 * registered). The session token of the answer ("Token") is kept; "LoginState" is 1 for a new
 * user, 0 otherwise.
 */
class InviteInfoRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在登录...", callback) {

    private var loginState = 0

    fun loginState(): Int = loginState

    fun request(phone: String?, type: Int, code: String?, inviteInfo: String?) {
        send(RequestBodyBuilder(TAG).add(phone).add(code).add(type).add(inviteInfo).toString())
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
        const val TAG = "1002"
    }
}
