package com.dradevio.net.order

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** Asks whether the order may be cancelled to be placed again. */
class ReorderParams(private val orderId: String?) : BaseRequestBean() {
    override fun buildRequestBody(): String = RequestBodyBuilder(TAG).add(orderId).toString()

    companion object {
        const val TAG = "9103"
    }
}
