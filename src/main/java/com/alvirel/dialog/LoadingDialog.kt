package com.alvirel.dialog

import android.content.Context
import com.alvirel.comdialog.v2.ConfirmDialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Shows a recharge offer's terms, loaded from the server when the dialog opens: [show] with type 0
 * explains the offer before a recharge, 1 confirms a recharge that went through. Its one button
 * (index 0) is handed to the opener (see BaseDialog.setOnDialogClickListener), who dismisses it.
 */
class LoadingDialog(context: Context) : ConfirmDialog(context, 1) {

    private var task: PolicyTask? = null

    init {
        buttonText = "知道了"
        autoDismiss = false
    }

    fun show(policyId: String?, type: Int) {
        title = if (type == 1) "充值成功" else "充值说明"
        message = "加载中..."
        show()
        task?.cancel()
        task = PolicyTask(context, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val body = (connection as PolicyTask).body
                title = body?.optString("Title")?.takeIf { it.isNotEmpty() } ?: title
                message = body?.optString("Content")
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                message = code?.message
            }
        }).also { it.request(policyId, type) }
    }

    /** Stops the load and closes the dialog. */
    fun release() {
        task?.cancel()
        task = null
        if (isShowing) dismiss()
    }

    /** The terms of a recharge offer (its privilege id; "0" for the general terms). */
    private class PolicyTask(context: Context, callback: NetCallbacks.NetCallback) :
        NetTask(context, false, true, "", callback) {

        var body: org.json.JSONObject? = null

        fun request(policyId: String?, type: Int) {
            send(RequestBodyBuilder(TAG).add(if (policyId.isNullOrEmpty()) "0" else policyId).add(type).toString())
        }

        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) body = bodyOf(mCode)
            return super.parseResponse(mCode)
        }
    }

    private companion object {
        const val TAG = "2007"
    }
}
