package com.milanix.paotui.customer.asyn.net

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Asks the server to send a sign-in code to a phone: what the code is for (type), the phone, and
 * the channel it goes out on (text message or voice call).
 */
class RequestParams(
    var type: Int,
    val phone: String?,
    val channel: Int
) : BaseRequestBean() {

    /** Answer to the picture check the server asked for; sent with the next request. */
    var captcha: String? = ""

    constructor(other: RequestParams) : this(other.type, other.phone, other.channel) {
        captcha = other.captcha
    }

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG).add(phone).add(type).add(channel).add(captcha).toString()
    }

    companion object {
        const val TAG = "1001"
    }
}
