package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Signs out (tag [TAG], no fields): the server ends the session of the request's token. The
 * caller drops the session kept on the device ([clearSession]) whatever the answer.
 */
class LogoutRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在退出...", callback) {

    fun logout() {
        send(RequestBodyBuilder(TAG).toString())
    }

    /** Drops the token, the signed-in user, the account's order source and the answers cached for that user. */
    fun clearSession() {
        saveToken(context, "")
        appInstance.userInfo.userId = ""
        appInstance.getAccountConfig().orderSource = ""
        com.alvirel.netlib.NetResult.clearCache()
    }

    companion object {
        const val TAG = "8003"
    }
}
