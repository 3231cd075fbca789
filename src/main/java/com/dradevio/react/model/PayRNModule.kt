package com.dradevio.react.model

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.alvirel.util.PayUtils
import com.dradevio.paylibs.wx.WxPayUtils

class PayRNModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    // 支付工具类
    private var payUtils: PayUtils? = null

    @ReactMethod
    fun aliPay(orderInfo: String?, extra: String?, promise: Promise) {
        // With no current activity nothing happens, and the promise is left unsettled.
        currentActivity?.let {
            // One PayUtils is created and shared by both payment methods. Each call replaces its
            // callback, so only the latest promise is settled.
            if (payUtils == null) {
                payUtils = PayUtils(it)
            }
            payUtils?.run {
                setPayCallback(AliPayCallback(promise))
                startAliPay(orderInfo)
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Releases the shared payment helper when the module is torn down.
        payUtils?.release()
    }

    @ReactMethod
    fun wechatpay(params: ReadableMap?, extra: String?, promise: Promise) {
        currentActivity?.let {
            if (payUtils == null) {
                payUtils = PayUtils(it)
            }
            payUtils?.setPayCallback(WechatPayCallback(promise))
            if (params != null) {
                val partnerId = params.getString("partnerid")
                val prepayId = params.getString("prepayid")
                val packageValue = params.getString("package")
                val nonceStr = params.getString("noncestr")
                // The timestamp arrives from JavaScript as a number and is sent as a whole-number
                // string. For example, 1500000000.0 becomes "1500000000".
                val timestamp = params.getDouble("timestamp").toLong().toString()
                val sign = params.getString("sign")
                // The argument order here differs from the order the fields were read above.
                val wxPay = WxPayUtils.buildPayParams(
                    params.getString("appid"),
                    nonceStr,
                    packageValue,
                    partnerId,
                    prepayId,
                    sign,
                    timestamp
                )
                payUtils?.startWechatPay(wxPay)
            } else {
                // Missing parameters are rejected without starting a payment.
                promise.reject("-1", "WzfPara==null")
            }
        }
    }

    override fun getName(): String {
        return "PayTaskModule"
    }

    /**
     * A successful payment resolves with the literal "successful". The failure code is passed as a
     * string.
     */
    private class AliPayCallback(private val promise: Promise) : PayUtils.PayCallback {

        override fun onSuccess() {
            promise.resolve("successful")
        }

        override fun onFail(code: Int, msg: String?) {
            promise.reject(code.toString(), msg)
        }
    }

    /**
     * Wechat pay callback
     */
    private class WechatPayCallback(private val promise: Promise) : PayUtils.PayCallback {

        override fun onSuccess() {
            promise.resolve("successful")
        }

        override fun onFail(code: Int, msg: String?) {
            promise.reject(code.toString(), msg)
        }
    }
}
