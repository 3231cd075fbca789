package com.dradevio.retrofit2.bean

/**
 * The outcome of one request of the com.dradevio.net requests: the server's state and message,
 * and the parsed body (null on failure).
 */
class NetResponse<T>(
    val code: Int,
    val message: String?,
    val data: T?
) {
    val isSuccess: Boolean
        get() = code == SUCCESS

    companion object {
        const val SUCCESS = 1
    }
}
