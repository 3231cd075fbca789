package com.alvirel.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Pays through the Alipay or WeChat app for [activity] and tells the one callback set how it
 * ended, on the main thread.
 */
class PayUtils(private val activity: Activity) {

    interface PayCallback {
        fun onSuccess()

        fun onFail(code: Int, msg: String?)
    }

    /** The same as [PayCallback], under the name the React Native order page uses. */
    interface Callback : PayCallback

    private var payCallback: PayCallback? = null

    fun setPayCallback(callback: PayCallback?) {
        payCallback = callback
    }

    /** Hands the server's signed order text to Alipay; "9000" is paid, any other status is not. */
    fun startAliPay(orderInfo: String?) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            Handler(Looper.getMainLooper()).post {
                val status = result["resultStatus"]
                if (status == "9000") {
                    payCallback?.onSuccess()
                } else {
                    payCallback?.onFail(status?.toIntOrNull() ?: -1, result["memo"])
                }
            }
        }.start()
    }

    /** Hands [request] to the WeChat app; its answer would come back from there. */
    fun startWechatPay(request: PayReq) {
        if (!WXAPIFactory.createWXAPI(activity, request.appId).sendReq(request)) {
            payCallback?.onFail(-1, "微信支付未能发起")
        }
    }

    /** The same as [startAliPay]. */
    fun payWithAli(orderInfo: String?) = startAliPay(orderInfo)

    /** The same as [startWechatPay]. */
    fun payWithWx(request: PayReq) = startWechatPay(request)

    /** Drops the callback: a payment still under way reports to no one. */
    fun release() {
        payCallback = null
    }
}
