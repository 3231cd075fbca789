package com.dradevio.system.app

import android.content.Intent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.asyn.net.NetTask.Companion.CODE_NOT_LOGGED_IN
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Signs in again with the session kept on the device, for a screen that waits for it (a link
 * opened from outside the app). The outcome is broadcast as [ACTION_ROUTE_STATE] with "Type" 0
 * when the screen may go on (signed in, or signed out and to sign in now) and 1 with a "message"
 * when the server could not be asked.
 */
class LoginHelper(private val app: AppInstance) {

    private var request: UserInfoRequest? = null

    fun startLogin() {
        if (NetTask.getToken(app).isEmpty()) {
            report(0, null)
            return
        }
        request?.cancel()
        request = UserInfoRequest(app, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                report(0, null)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                // An unknown session is dropped by the network layer: the user signs in anew.
                if (code?.code == CODE_NOT_LOGGED_IN) report(0, null) else report(1, code?.message)
            }
        }).also { it.startRequest() }
    }

    private fun report(type: Int, message: String?) {
        request = null
        ToastUtils.sendBroadcast(app, Intent(ACTION_ROUTE_STATE).putExtra("Type", type).putExtra("message", message))
    }

    companion object {
        const val ACTION_ROUTE_STATE = "com.alvirel.route.state"
    }
}
