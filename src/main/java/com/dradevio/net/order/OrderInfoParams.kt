package com.dradevio.net.order

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** The order the change page loads: its id (or number) and the state the page was opened with. */
class OrderInfoParams(private val orderId: String?, private val orderState: Int) : BaseRequestBean() {
    override fun buildRequestBody(): String = RequestBodyBuilder(TAG).add(orderId).add(orderState).toString()

    companion object {
        const val TAG = "9101"
    }
}
