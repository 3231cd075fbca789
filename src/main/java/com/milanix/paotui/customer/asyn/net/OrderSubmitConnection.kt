package com.milanix.paotui.customer.asyn.net

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.alvirel.bean.PayMoneyReq
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * Submits the pay page's payment: the request text the PayMoneyReq builds for its order type (an
 * order's payment, a recharge...). The server answers the order's id and whether it is paid:
 * from the balance it pays at once; an online channel gets the pay parameters ("PayInfo") that
 * its payment app then pays (1 Alipay, 2 WeChat). The outcome is shown, a paid page closes with
 * RESULT_OK, and [Callback] hears 1 (paid) or 0 (not paid) after the listener's onSuccess.
 */
class OrderSubmitConnection(
    context: Context?,
    listener: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在支付...", null) {

    interface Callback {
        fun onResult(data: Int?)
    }

    /** The id the server gave the paid order (or recharge); null until it answers. */
    var orderId: String? = null
        private set

    /** The price the server gave with an order paid on delivery; null when none. */
    var preCalcResult: PreCalcCostResult? = null
        private set

    private var resultCallback: Callback? = null
    private var payChannel = 0
    private var paid = false
    private var payInfo = ""

    init {
        callback = object : NetCallbacks.NetCallback {
            override fun onStart(connection: Any?) {
                listener?.onStart(connection)
            }

            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                listener?.onSuccess(connection, code)
                if (paid) {
                    onPaid(code?.message)
                } else {
                    payOnline()
                }
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                listener?.onFailure(connection, code)
            }

            override fun onCancel(connection: Any?) {
                listener?.onCancel(connection)
            }

            override fun onFinish(connection: Any?) {
                listener?.onFinish(connection)
            }
        }
    }

    fun setCallback(callback: Callback?) {
        resultCallback = callback
    }

    fun execute(payMoneyReq: PayMoneyReq) {
        payChannel = payMoneyReq.payChannel
        send(payMoneyReq.toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            orderId = body.optString("OrderId")
            paid = body.optInt("Paid") == 1
            payInfo = body.optString("PayInfo")
        }
        return super.parseResponse(mCode)
    }

    /** Hands the pay parameters to the channel's payment app; its answer comes back on the main thread. */
    private fun payOnline() {
        val activity = context as? Activity
        when (payChannel) {
            1 -> {
                if (activity == null) return onNotPaid("支付失败")
                Thread {
                    val result = PayTask(activity).payV2(payInfo, true)
                    Handler(Looper.getMainLooper()).post {
                        when (result["resultStatus"]) {
                            "9000" -> onPaid("支付成功")
                            "6001" -> onNotPaid("支付已取消")
                            else -> onNotPaid("支付失败")
                        }
                    }
                }.start()
            }
            2 -> {
                val info = runCatching { JSONObject(payInfo) }.getOrDefault(JSONObject())
                val request = PayReq().apply {
                    appId = info.optString("appid")
                    partnerId = info.optString("partnerid")
                    prepayId = info.optString("prepayid")
                    packageValue = info.optString("package")
                    nonceStr = info.optString("noncestr")
                    timeStamp = info.optString("timestamp")
                    sign = info.optString("sign")
                }
                // The payment's outcome would come back from the WeChat app; when it can't be
                // handed over nothing is paid.
                if (!WXAPIFactory.createWXAPI(context, request.appId).sendReq(request)) {
                    onNotPaid("微信支付未能发起，订单未支付")
                }
            }
            else -> onNotPaid("暂不支持该支付方式")
        }
    }

    private fun onPaid(message: String?) {
        ToastUtils.showToast(context, if (message.isNullOrEmpty()) "支付成功" else message)
        (context as? Activity)?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
        resultCallback?.onResult(1)
    }

    private fun onNotPaid(message: String) {
        ToastUtils.showToast(context, message)
        resultCallback?.onResult(0)
    }
}
