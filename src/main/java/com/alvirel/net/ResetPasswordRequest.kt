package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Sets a new password for a phone number, proved by the sign-in code sent to it. The answer's
 * "State" says what follows: 1 or 3 when the user should now sign in with the new password.
 */
class ResetPasswordRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "请稍候...", callback) {

    private var state = 0

    fun getState(): Int = state

    fun resetPassword(phone: String?, newPassword: String?, pageType: Int, code: String?) {
        send(RequestBodyBuilder(TAG).add(phone).add(newPassword).add(pageType).add(code).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            state = bodyOf(mCode).optInt("State")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1004"
    }
}
