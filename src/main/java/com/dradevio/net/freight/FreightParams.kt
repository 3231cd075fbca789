package com.dradevio.net.freight

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** Asks the server for the price of an order that waits for payment. */
class FreightParams(val orderId: String?) : BaseRequestBean() {

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(orderId).toString()
    }

    companion object {
        const val TAG = "5001"
    }
}
