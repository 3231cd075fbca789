package com.alvirel.netlib

import com.alvirel.netlib.bean.NetResponse

/** The requests' callback form the freight pages use. */
object NetRequest {

    /**
     * A request's callback by outcome: [onSuccess] or [onFailure] with the answer (its state and
     * message), [onCancel] when it was dropped. It takes a request's [NetCallbacks.Callback] calls.
     */
    interface Callback : NetCallbacks.Callback {
        override fun onCancel(connection: Any?)

        fun onSuccess(connection: Any?, data: NetResponse?)

        fun onFailure(connection: Any?, data: NetResponse?)

        override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) =
            onSuccess(connection, NetResponse(code?.code ?: 0, code?.message, null))

        override fun onError(connection: Any?, code: NetResult.ResponseCode?) =
            onFailure(connection, NetResponse(code?.code ?: 0, code?.message, null))
    }
}
