package com.dradevio.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.dradevio.login.callback.LoginAuthCallback

/**
 * The one-key sign-in: asks the carrier's authentication service for the SIM's number and a
 * token. That service is reached only through the carrier's SDK, which is not part of this
 * build, so every attempt ends in [LoginAuthCallback.onFailure] with [CODE_UNAVAILABLE] and the
 * caller goes on to the normal login page. The answer always comes on the main thread, after
 * authenticate returned, as the SDK's would.
 */
class LoginAuthenticator(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * preTimeout: ms allowed to pre-fetch the number; authTimeout: ms allowed for the token.
     */
    fun authenticate(preTimeout: Long, authTimeout: Long, callback: LoginAuthCallback) {
        handler.post {
            if (!activity.isFinishing) {
                callback.onFailure(CODE_UNAVAILABLE, "一键登录不可用")
            }
        }
    }

    companion object {
        /** No carrier authentication on this device. */
        const val CODE_UNAVAILABLE = -1
    }
}
