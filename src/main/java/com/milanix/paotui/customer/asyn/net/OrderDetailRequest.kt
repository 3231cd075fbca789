/*
 * Sends the order id, state and drop flag under tag 3001 and, when the answer succeeds, keeps its
 * Body as an OrderModel in model.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.OrderModel

/** Loads one order for the order detail page; the answer's Body is the order. */
class OrderDetailRequest(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "加载中...", callback) {

    /**
     * Null until a successful answer; a failed answer leaves the last order in place.
     */
    var model: OrderModel? = null
        private set

    fun start(orderId: String?, orderState: String?, dropFlag: String?) {
        send(RequestBodyBuilder(TAG).add(orderId).add(orderState).add(dropFlag).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            // Body is turned back into text so gson can map it onto OrderModel.
            model = gson.fromJson(bodyOf(mCode).toString(), OrderModel::class.java)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3001"
    }
}
