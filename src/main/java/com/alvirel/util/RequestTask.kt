package com.alvirel.util

import android.app.Activity
import android.app.Dialog
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Asks the server whether the online customer service can be opened for an order (tag [TAG],
 * field: the order id). The given dialog is shown while the request runs and closed when it ends;
 * the outcome goes to the [NetCallbacks.RequestCallback].
 */
class RequestTask(
    private val activity: Activity,
    private val requestCallback: NetCallbacks.RequestCallback?
) : NetTask(activity, false, true, "", null) {

    private var dialog: Dialog? = null

    init {
        callback = object : NetCallbacks.NetCallback {
            override fun onStart(connection: Any) {
                requestCallback?.onStart(connection)
            }

            override fun onSuccess(connection: Any, code: NetResult.ResponseCode) {
                closeDialog()
                requestCallback?.onSuccess(connection, code)
            }

            override fun onFailure(connection: Any, code: NetResult.ResponseCode) {
                closeDialog()
                requestCallback?.onFail(connection, code)
            }

            override fun onCancel(connection: Any) {
                closeDialog()
            }
        }
    }

    /** Shows [dialog] (when given and the page is alive) and sends the request for [orderId]. */
    fun start(dialog: Dialog?, orderId: String?) {
        this.dialog = dialog
        if (dialog != null && !activity.isFinishing) {
            dialog.show()
        }
        send(RequestBodyBuilder(TAG).add(orderId ?: "").toString())
    }

    /** Cancels the request; the callback hears nothing more. */
    fun stop() {
        cancel()
        closeDialog()
    }

    private fun closeDialog() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        dialog = null
    }

    companion object {
        const val TAG = "7005"
    }
}
