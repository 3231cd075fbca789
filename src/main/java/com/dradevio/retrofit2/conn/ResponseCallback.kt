package com.dradevio.retrofit2.conn

import com.dradevio.retrofit2.bean.NetResponse

/** Receives the outcome of a com.dradevio.net request on the main thread. */
abstract class ResponseCallback<T> {
    abstract fun onResponse(response: NetResponse<T>)
}
