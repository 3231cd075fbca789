/*
 * Sends an order change through NetRequestBase with its loading dialog on, and hands the callback
 * a ChangeOrderResponse holding the Body's "OrderId".
 */
package com.dradevio.net

import android.content.Context
import com.dradevio.net.order.ChangeOrderReq
import com.dradevio.net.order.ChangeOrderResponse
import com.dradevio.retrofit2.bean.NetResponse
import com.dradevio.retrofit2.conn.ResponseCallback

/** Sends a change of an order (note and phones). */
class ChangeOrderNetRequest(context: Context?) : NetRequestBase(context, true) {

    fun send(req: ChangeOrderReq, callback: ResponseCallback<ChangeOrderResponse>) {
        // A failed answer carries null data, and starting a new send cancels one still running.
        request(req.buildRequestBody(), { body ->
            ChangeOrderResponse().apply { orderId = body.optString("OrderId") }
        }) { response ->
            @Suppress("UNCHECKED_CAST")
            callback.onResponse(response as NetResponse<ChangeOrderResponse>)
        }
    }
}
