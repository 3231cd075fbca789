/*
 * Runs a third-party sign-in or bind in two steps. login asks ThirdAuthClient for the user's
 * consent, then, depending on whether the app is signed in at that moment, sends either
 * ThirdBindRequest or ThirdLoginRequest; unbind sends ThirdUnbindRequest. Only one request is held
 * in request: each new one cancels the one before, and each callback clears it. A sign-in failing
 * with NOT_BOUND opens the phone-binding page under REQUEST_BIND_PHONE. The host must forward its
 * results to onActivityResult for that path to end in onLoginSuccess, and must call onDestroy so
 * late answers find no listener.
 */
package com.dradevio.util.thirdlogin

import android.app.Activity
import android.content.Intent
import com.alvirel.activity.ThirdBindPhoneActivity
import com.alvirel.bean.ThirdBindBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.share.ShareAuthInfo
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.lib.util.ToastUtils
import thirdauth.ThirdAuthClient

/**
 * Signs in with a third-party account (type 1 WeChat, 2 QQ) and binds or unbinds it. After the
 * user's consent, a signed-in user gets the account bound; signed out, it signs in, and an account
 * bound to no phone goes on to binding a phone ([ThirdBindPhoneActivity]).
 */
class ThirdLoginManager(private val activity: BaseActivity) {

    /**
     * onLoginSuccess has an empty default body, so a listener that never signs in may leave it
     * out.
     */
    interface OnThirdLoginListener {
        fun onBindSuccess()

        fun onUnbindSuccess(bindType: Int)

        /** Signed in by the third-party account, directly or after binding a phone. */
        fun onLoginSuccess() {}
    }

    private var listener: OnThirdLoginListener? = null
    /**
     * The one running task. It is cancelled before any new request starts and set to null when its
     * callback answers.
     */
    private var request: NetTask? = null

    fun setOnThirdLoginListener(listener: OnThirdLoginListener?) {
        this.listener = listener
    }

    /** Asks the user's consent for the account of [bindType], then binds it or signs in. */
    fun login(bindType: Int) {
        // Every bindType other than 1 picks QQ, so both 2 and any unknown value authorize with QQ.
        val platform = if (bindType == 1) ThirdAuthClient.WECHAT else ThirdAuthClient.QQ
        ThirdAuthClient.authorize(activity, platform, object : ThirdAuthClient.AuthListener {
            override fun onAuthorized(openId: String, unionId: String?, nickName: String?, headImage: String?, accessToken: String?) {
                // The bind pages name WeChat 0 and QQ 2.
                val info = ShareAuthInfo(if (bindType == 1) 0 else 2, openId, unionId, nickName, headImage, accessToken)
                // The sign-in state is read when consent arrives, not when login was called.
                if (AppUtil.isLoggedIn(AppInstance.getInstance())) {
                    bind(bindType, info)
                } else {
                    signIn(bindType, info)
                }
            }

            // A cancel only shows a toast; the listener hears nothing.
            override fun onCancel() {
                ToastUtils.showToast(activity, "授权已取消")
            }
        })
    }

    /**
     * On success the listener gets bindBean.type. On failure only the shared callback's toast is
     * shown.
     */
    fun unbind(bindBean: ThirdBindBean) {
        cancelRequest()
        val task = ThirdUnbindRequest(activity, callback { code ->
            ToastUtils.showToast(activity, code.message)
            listener?.onUnbindSuccess(bindBean.type)
        })
        request = task
        task.request(bindBean.type)
    }

    /** The phone-binding page answers here: bound and signed in. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, or a cancelled result, are ignored.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            listener?.onLoginSuccess()
        }
    }

    fun onDestroy() {
        cancelRequest()
        listener = null
    }

    /**
     * The request gets the caller's bindType (1 or 2), not the 0/2 stored in info.
     */
    private fun bind(bindType: Int, info: ShareAuthInfo) {
        cancelRequest()
        val task = ThirdBindRequest(activity, callback { code ->
            ToastUtils.showToast(activity, code.message)
            listener?.onBindSuccess()
        })
        request = task
        // Only the open id and nick name are sent; the union id, head image and token stay in
        // info.
        task.request(bindType, info.openId(), info.nickName())
    }

    private fun signIn(bindType: Int, info: ShareAuthInfo) {
        cancelRequest()
        val task = ThirdLoginRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                request = null
                listener?.onLoginSuccess()
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                request = null
                // Only -100201 leads to phone binding. Any other failure, or a null code, only
                // shows a toast with the code's message, which may be null.
                if (code?.code == ThirdLoginRequest.NOT_BOUND) {
                    // The whole auth info goes to the binding page as the "AuthInfo" extra, so
                    // that page can finish the sign-in.
                    val intent = Intent(activity, ThirdBindPhoneActivity::class.java).putExtra("AuthInfo", info)
                    ActivityLauncher.startForResult(activity, intent, REQUEST_BIND_PHONE)
                } else {
                    ToastUtils.showToast(activity, code?.message)
                }
            }
        })
        request = task
        task.request(bindType, info.openId(), info.nickName())
    }

    /**
     * This callback is shared by bind and unbind. Success clears request and then runs onDone with
     * the server's code. Failure clears request and shows a toast, without calling the listener.
     */
    private fun callback(onDone: (NetResult.ResponseCode) -> Unit) = object : NetCallbacks.NetCallback {
        override fun onSuccess(connection: Any?, code: NetResult.ResponseCode) {
            request = null
            onDone(code)
        }

        override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
            request = null
            ToastUtils.showToast(activity, code?.message)
        }
    }

    private fun cancelRequest() {
        // When no request is running, nothing is cancelled.
        request?.cancel()
        request = null
    }

    companion object {
        /**
         * This is the request code passed when opening the binding page and matched in
         * onActivityResult.
         */
        const val REQUEST_BIND_PHONE = 0x45
    }
}
