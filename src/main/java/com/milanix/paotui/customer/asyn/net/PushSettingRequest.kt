package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.bean.PushParams

/**
 * Tells the server which notices the signed-in user wants on this device (tag [TAG]; fields:
 * push type, push token, flag bits of [PushParams]).
 */
class PushSettingRequest(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "正在保存...", callback) {

    fun sendRequest(params: PushParams) {
        send(RequestBodyBuilder(TAG).add(params.pushType).add(params.token).add(params.flag.toInt()).toString())
    }

    /** Stops the request; its answer is dropped. */
    fun cancelTask() {
        cancel()
    }

    companion object {
        const val TAG = "8002"

        /**
         * The push type the server knows a vendor channel by: the channel id plus one, as type 1
         * is the app's own push channel.
         */
        @JvmStatic
        fun getPushType(pushId: Int): Int = pushId + 1
    }
}
