package com.dradevio.retrofit2.bean

import java.net.URLEncoder

/**
 * Builds a request text: the request's tag, then each field in the order added, comma separated.
 * Fields are positional, so the server reads them by place. Each value is URL-encoded, so a comma
 * inside a value can't shift the later fields; null is sent as "".
 */
class RequestBodyBuilder(private val tag: String) {

    private val builder = StringBuilder(tag)

    fun add(value: Any?): RequestBodyBuilder {
        builder.append(',')
        if (value != null) {
            builder.append(URLEncoder.encode(value.toString(), "UTF-8"))
        }
        return this
    }

    /** Same as [add]. */
    fun append(value: Any?): RequestBodyBuilder = add(value)

    override fun toString(): String = builder.toString()
}
