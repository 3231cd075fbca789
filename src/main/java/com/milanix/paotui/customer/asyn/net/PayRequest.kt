package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.bean.PayMoneyReq
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode

/**
 * Sends a payment: the request text is what the PayMoneyReq builds for its order type. The answer
 * gives the page that completes the payment ("PayUrl").
 */
open class PayRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在支付...", callback) {

    /** The page that completes the payment; "" until an answer gives one. */
    var payUrl: String = ""
        private set

    fun send(payMoneyReq: PayMoneyReq) {
        send(payMoneyReq.toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            payUrl = bodyOf(mCode).optString("PayUrl")
        }
        return super.parseResponse(mCode)
    }
}
