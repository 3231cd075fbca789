/*
 * Loads an order through NetRequestBase without a dialog, and hands the callback a NetResponse
 * whose data is an OrderInfoResponse built from the answer's Body.
 */
package com.dradevio.net

import android.content.Context
import com.dradevio.bean.OrderInfo
import com.dradevio.net.order.OrderInfoParams
import com.dradevio.net.order.OrderInfoResponse
import com.dradevio.retrofit2.bean.NetResponse
import com.dradevio.retrofit2.conn.ResponseCallback
import com.milanix.paotui.customer.asyn.net.NetTask

/** Loads the order the change page shows. */
class OrderInfoNetRequest(context: Context?) : NetRequestBase(context) {

    fun send(params: OrderInfoParams, callback: ResponseCallback<OrderInfoResponse>) {
        request(params.buildRequestBody(), { body ->
            OrderInfoResponse().apply {
                // A Body without an "OrderInfo" object leaves orderInfo null instead of failing;
                // the object is turned back into text so Gson maps it onto OrderInfo.
                orderInfo = body.optJSONObject("OrderInfo")?.let { NetTask.gson.fromJson(it.toString(), OrderInfo::class.java) }
            }
        }) { response ->
            @Suppress("UNCHECKED_CAST")
            callback.onResponse(response as NetResponse<OrderInfoResponse>)
        }
    }
}
