package com.milanix.paotui.customer.asyn.net

import android.content.Context
import android.content.Intent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.req.CancelOrderReq

/**
 * Cancels an order to place it again: the answer gives the cancelled order's kind ("OrderType"),
 * whose add-order page [getResultIntent] opens.
 */
class CancelOrderNetRequest(
    context: Context?,
    callback: NetCallbacks.Callback?
) : NetTask(context, true, false, "正在取消...", NetCallbacks.wrap(callback)) {

    private var orderType = -1

    fun send(req: CancelOrderReq) {
        send(req.buildRequestBody())
    }

    /** The add-order page of the cancelled order's kind; null before a successful answer. */
    fun getResultIntent(): Intent? {
        val ctx = context ?: return null
        if (orderType < 0) return null
        return IntentFactory.buildOrderIntent(ctx, ToAddOrderIntentData(sendType = orderType))
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            orderType = bodyOf(mCode).optInt("OrderType", -1)
        }
        return super.parseResponse(mCode)
    }
}
