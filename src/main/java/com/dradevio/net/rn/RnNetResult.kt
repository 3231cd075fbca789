package com.dradevio.net.rn

/** The answer's Body of an RnNetRequest, as JSON text. */
class RnNetResult(private val body: String) {
    fun getBody(): String = body
}
