package com.dradevio.retrofit2.bean

/**
 * The outcome of one request of the com.dradevio.net requests: the server's state and message,
 * and the parsed body (null on failure, so [getData] is read only after [isSuccess]). Callers read
 * them as properties or call the getters.
 */
class NetResponse<T>(
    val code: Int,
    @get:JvmName("messageValue") val message: String?,
    @get:JvmName("dataValue") val data: T?
) {
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = code == SUCCESS

    fun isSuccess(): Boolean = isSuccess

    fun getMessage(): String? = message

    @Suppress("UNCHECKED_CAST")
    fun getData(): T = data as T

    companion object {
        const val SUCCESS = 1
    }
}
