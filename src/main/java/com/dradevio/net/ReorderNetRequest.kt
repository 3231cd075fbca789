package com.dradevio.net

import android.content.Context
import com.dradevio.net.order.ReorderParams
import com.dradevio.net.order.ReorderResponse
import com.dradevio.retrofit2.bean.NetResponse
import com.dradevio.retrofit2.conn.ResponseCallback

/** Checks whether the order may be cancelled to be placed again, and what the user is told. */
class ReorderNetRequest(context: Context?) : NetRequestBase(context) {

    fun send(params: ReorderParams, callback: ResponseCallback<ReorderResponse>) {
        request(params.buildRequestBody(), { body -> ReorderResponse(body.optString("Tips")) }) { response ->
            @Suppress("UNCHECKED_CAST")
            callback.onResponse(response as NetResponse<ReorderResponse>)
        }
    }
}
