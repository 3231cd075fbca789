package com.dradevio.util.thirdlogin

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Signs in by a third-party account ([type] 1 WeChat, 2 QQ, and its open id). When the account is
 * bound to no phone the server answers [NOT_BOUND]; signed in, the session is kept.
 */
class ThirdLoginRequest(context: Context?, callback: NetCallbacks.NetCallback?) :
    NetTask(context, true, false, "正在登录...", callback) {

    fun request(type: Int, openId: String?, nickName: String?) {
        send(RequestBodyBuilder(TAG).add(type).add(openId).add(nickName).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            keepSession(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1108"
        const val NOT_BOUND = -100201
    }
}

/** Binds a third-party account ([type], open id, nick name) to the signed-in user. */
class ThirdBindRequest(context: Context?, callback: NetCallbacks.NetCallback?) :
    NetTask(context, true, false, "正在绑定...", callback) {

    fun request(type: Int, openId: String?, nickName: String?) {
        send(RequestBodyBuilder(TAG).add(type).add(openId).add(nickName).toString())
    }

    companion object {
        const val TAG = "1106"
    }
}

/** Unbinds the signed-in user's third-party account of [type]. */
class ThirdUnbindRequest(context: Context?, callback: NetCallbacks.NetCallback?) :
    NetTask(context, true, false, "正在解绑...", callback) {

    fun request(type: Int) {
        send(RequestBodyBuilder(TAG).add(type).toString())
    }

    companion object {
        const val TAG = "1107"
    }
}
