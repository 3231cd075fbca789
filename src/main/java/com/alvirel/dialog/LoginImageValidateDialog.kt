/*
 * Shows an image captcha during login and passes on the typed code. refresh loads a request's
 * image through a ProgressHelper and installs a submit/refresh listener, and the helper does the
 * loading and submitting. finishWithResult hands an outcome to the callback and closes the dialog,
 * and the helper is cancelled when a lifecycle-owning context is destroyed.
 */
package com.alvirel.dialog

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.RequestParams
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.loginui.dialog.ImageValidateDialog
import com.dradevio.progress.ProgressHelper

/**
 * 登录图形验证码
 *
 */
class LoginImageValidateDialog(context: Context) : ImageValidateDialog(context), LifecycleObserver {

    interface ValidateCallback {

        fun onValidateResult(channel: Int, code: String?)

        fun onRequestError(code: NetResult.ResponseCode)
    }

    /** Hears the check's outcome; the same as [setCallback]. */
    @get:JvmName("callbackValue")
    @set:JvmName("assignCallback")
    var callback: ValidateCallback? = null

    /**
     * Set in init and cleared after the first image result, so only a failed first load shows a
     * toast; later failed loads stay silent.
     */
    private var firstRequest: Boolean = false

    private var validateRequest: RequestParams? = null

    private val progress: ProgressHelper?

    init {
        // Only a LifecycleOwner context is observed; with any other context nothing calls
        // onDestroy automatically.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        progress = ProgressHelper(context, this)
        firstRequest = true
    }

    override fun onImageLoaded(data: ByteArray?) {
        super.onImageLoaded(data)
        if (firstRequest && data == null) {
            ToastUtils.showToast(mContext, "获取图形验证码失败，请手动刷新")
        }
        firstRequest = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        progress?.cancel()
    }

    /**
     * The callback, if set, hears the result before the dialog is dismissed; with none the dialog
     * just closes.
     */
    fun finishWithResult(result: Int, errorMsg: String?) {
        callback?.onValidateResult(result, errorMsg)
        dismiss()
    }

    /**
     * JvmName renames the callback property's accessors, so this getter and setCallback don't
     * clash with them on the JVM; all of them read and write the same field.
     */
    fun getCallback(): ValidateCallback? {
        return callback
    }

    fun refresh(request: RequestParams?) {
        reset()
        validateRequest = request?.let { RequestParams(it) }
        progress?.loadImage(request?.getImageUrl())
        setListener(object : ImageValidateDialog.ValidateListener {
            override fun onSubmit(code: String?) {
                // An empty or null code shows a toast and returns without submitting.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(mContext, "请输入验证码")
                    return
                }
                request?.setValidateCode(code)
                progress?.submit(request)
            }

            override fun onRefresh() {
                progress?.loadImage(request?.getImageUrl())
            }
        })
    }

    fun setCallback(callback: ValidateCallback?) {
        this.callback = callback
    }
}
