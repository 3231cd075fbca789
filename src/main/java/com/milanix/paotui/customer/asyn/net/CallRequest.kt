package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Asks the server for the protected number ("running number") through which the user calls the
 * rider of an order (tag [TAG]; fields: order number, call type). The answer's Body holds
 * "RunningNum", empty when the order can no longer be called through a protected number.
 */
class CallRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "正在获取号码...", callback) {

    private var runningNum: String? = ""

    /** The protected number of the last answer; "" when there is none. */
    fun getRunningNum(): String? = runningNum

    /** [type] 2 is the user calling the rider. */
    fun startCall(orderNo: String?, type: Int) {
        runningNum = ""
        send(RequestBodyBuilder(TAG).add(orderNo).add(type).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            runningNum = bodyOf(mCode).optString("RunningNum", "")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3005"
    }
}
