package com.alvirel.netlib

import org.json.JSONObject

/**
 * Results of the network layer. The server answers every request with
 * {"State": int, "Msg": text, "Body": {...}}; State 1 is success, any other value is an error code
 * whose Msg is meant for the user.
 */
class NetResult {

    /**
     * One answer: the server's state and message, and the whole JSON answer when there was one.
     */
    open class ResponseCode @JvmOverloads constructor(
        var code: Int = CODE_NET_ERROR,
        @get:JvmName("messageValue")
        var message: String? = ""
    ) {
        /** The whole answer of the server; null when no JSON answer arrived. */
        var jsonObject: JSONObject? = null

        fun message(): String? = message

        /** The same as [message]. */
        fun getMessage(): String? = message

        /** The whole answer; an empty object when none arrived. */
        val json: JSONObject
            get() = jsonObject ?: JSONObject()

        /** The message to show for a failed request; the same as [message]. */
        fun errorMessage(): String? = message

        fun code(): Int = code

        val isSuccess: Boolean
            get() = code == CODE_SUCCESS

        /** The request never got a JSON answer: no connection, a bad status, a bad body. */
        val isNetError: Boolean
            get() = code == CODE_NET_ERROR || code == CODE_PARSE_ERROR

        /** The "Body" of the answer as text, or "" when there is none. */
        fun getResponseData(): String {
            val json = jsonObject ?: return ""
            return if (json.isNull("Body")) "" else json.optString("Body")
        }

        override fun toString(): String = "ResponseCode($code, $message)"

        companion object {
            const val CODE_SUCCESS = 1
            const val CODE_NET_ERROR = -1000
            const val CODE_PARSE_ERROR = -1001
            const val CODE_ENCRYPT_ERROR = -1002
            const val CODE_CANCELLED = -1003

            @JvmStatic
            fun success(message: String? = ""): ResponseCode = ResponseCode(CODE_SUCCESS, message)

            @JvmStatic
            fun netError(): ResponseCode = ResponseCode(CODE_NET_ERROR, "网络连接失败，请检查网络")

            @JvmStatic
            fun parseError(): ResponseCode = ResponseCode(CODE_PARSE_ERROR, "数据解析失败")

            /** The request text could not be packed for sending; nothing was posted. */
            @JvmStatic
            fun encryptError(): ResponseCode = ResponseCode(CODE_ENCRYPT_ERROR, "请求数据异常")

            @JvmStatic
            fun cancelled(): ResponseCode = ResponseCode(CODE_CANCELLED, "请求已取消")

            /** Reads {"State", "Msg"} of an answer and keeps the whole answer. */
            @JvmStatic
            fun fromJson(json: JSONObject): ResponseCode {
                val state = json.optInt("State", CODE_PARSE_ERROR)
                return ResponseCode(state, json.optString("Msg", "")).also { it.jsonObject = json }
            }
        }
    }

    companion object {
        private val cache = HashMap<String, String>()

        /** The last successful answer of each request tag, kept by the network layer. */
        @JvmStatic
        fun getCached(key: String): String? = synchronized(cache) { cache[key] }

        @JvmStatic
        fun putCache(key: String, value: String) {
            synchronized(cache) { cache[key] = value }
        }

        /** Drops every kept answer, e.g. when the user changes. */
        @JvmStatic
        fun clearCache() {
            synchronized(cache) { cache.clear() }
        }
    }
}
