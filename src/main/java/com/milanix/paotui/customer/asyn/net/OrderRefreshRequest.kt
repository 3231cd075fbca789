package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.OrderModel

/**
 * Asks the server for the current state of an order shown on the detail page. The answer's Body
 * holds the order as it is now under "Order"; "Redirect" 1 means the order became another kind of
 * order and the page must be opened again.
 */
class OrderRefreshRequest(context: Context?, showDialog: Boolean) {

    interface RefreshCallback {
        fun onResult(mRequest: OrderRefreshRequest?, mModel: OrderModel?, code: ResponseCode?)
    }

    var callback: RefreshCallback? = null

    var model: OrderModel? = null
        private set

    var needsRedirect = false
        private set

    private val task = RefreshTask(context, showDialog)

    /** current is the order on screen; it stays when the answer carries no order. */
    fun start(current: OrderModel, orderNo: String?, isShow: Boolean) {
        task.start(current, RequestBodyBuilder(TAG).add(current.orderId).add(orderNo).add(if (isShow) 1 else 0).toString())
    }

    fun cancel() {
        task.cancel()
    }

    private inner class RefreshTask(context: Context?, showDialog: Boolean) :
        NetTask(context, showDialog, true, "", null) {

        private var current: OrderModel? = null

        init {
            callback = object : NetCallbacks.NetCallback {
                override fun onSuccess(connection: Any?, code: ResponseCode?) {
                    this@OrderRefreshRequest.callback?.onResult(this@OrderRefreshRequest, model, code)
                }

                override fun onFailure(connection: Any?, code: ResponseCode?) {
                    this@OrderRefreshRequest.callback?.onResult(this@OrderRefreshRequest, null, code)
                }
            }
        }

        fun start(current: OrderModel, body: String) {
            this.current = current
            send(body)
        }

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val body = bodyOf(mCode)
                needsRedirect = body.optInt("Redirect") == 1
                val order = body.optJSONObject("Order")
                model = if (order == null) current else gson.fromJson(order.toString(), OrderModel::class.java)
            }
            return super.parseResponse(mCode)
        }
    }

    companion object {
        const val TAG = "3002"
    }
}
