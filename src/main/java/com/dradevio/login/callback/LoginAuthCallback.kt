package com.dradevio.login.callback

/**
 * Hears the outcome of the one-key authentication: the signed token (sms) and the masked phone
 * on success, or an error code and message.
 */
interface LoginAuthCallback {
    fun onSuccess(sms: String?, phone: String?)

    fun onFailure(code: Int, sms: String?)
}
