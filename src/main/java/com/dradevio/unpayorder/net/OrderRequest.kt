package com.dradevio.unpayorder.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.req.UnPayOrder

/**
 * Loads one order that waits for payment; the answer's Body is the order.
 */
open class OrderRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?,
    showDialog: Boolean
) : NetTask(context, showDialog, true, "加载中...", callback) {

    /** The loaded order; null until an answer arrives, or when the answer had no order. */
    var result: UnPayOrder? = null
        private set

    fun requestOrder(orderId: String?) {
        send(RequestBodyBuilder(TAG).add(orderId).add("0").add("0").toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            result = if (body.length() == 0) null else gson.fromJson(body.toString(), UnPayOrder::class.java)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        /** The order detail request of the server, which also answers for unpaid orders. */
        const val TAG = "3001"
    }
}
