package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Submits the user's real name and ID number for the real-name check. State 100 answers that the
 * user is certified already (the Body may hold "UserGradeRewardMsg").
 */
class RealNameAuthRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在认证...", callback) {

    fun submit(realName: String?, idNumber: String?) {
        send(RequestBodyBuilder(TAG).add(realName).add(idNumber).toString())
    }

    companion object {
        const val TAG = "1104"
    }
}
