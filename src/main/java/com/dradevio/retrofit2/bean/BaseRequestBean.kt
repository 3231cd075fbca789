package com.dradevio.retrofit2.bean

/**
 * A bean the network layer sends: buildRequestBody gives its request text (see
 * RequestBodyBuilder), which is also what toString returns, so a bean can be posted as it is.
 */
abstract class BaseRequestBean {

    abstract fun buildRequestBody(): String

    override fun toString(): String = buildRequestBody()
}
