package com.dradevio.net.order

/**
 * What an add-order request's answer says about the order page besides its own data: the tip of
 * the U-plus membership offered on the cost bar ("" for none). Parsed with Gson.
 */
open class OrderDetail {
    private var tipsText: String? = ""

    fun getTipsText(): String? = tipsText
}
