/*
 * Starts Alipay or WeChat Pay from React Native and settles a promise with "successful" or with
 * the failure code. Both methods share one PayUtils bound to the current activity, and one
 * pendingPromise. Starting a payment rejects any earlier promise still pending. Each callback
 * clears pendingPromise only if the field still holds that callback's own promise. invalidate
 * releases PayUtils.
 */
package com.dradevio.react.model

import android.app.Activity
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
    private var payActivity: Activity? = null
    private var pendingPromise: Promise? = null

    private fun replacePending(promise: Promise) {
        // The earlier caller is rejected with code "-1" so that it is not left waiting.
        pendingPromise?.reject("-1", "Replaced by a new payment")
        pendingPromise = promise
    }

    @ReactMethod
    fun aliPay(orderInfo: String?, extra: String?, promise: Promise) {
        // With no current activity the promise is rejected.
        if (currentActivity == null) {
            promise.reject("-1", "No current activity")
            return
        }
        currentActivity?.let {
            // One PayUtils is shared by both payment methods and recreated when the activity
            // changes. Each call replaces its callback and rejects any earlier promise still pending.
            if (payUtils == null || payActivity !== it) {
                payUtils?.release()
                payUtils = PayUtils(it)
                payActivity = it
            }
            replacePending(promise)
            payUtils?.run {
                setPayCallback(AliPayCallback(promise))
                startAliPay(orderInfo)
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        payUtils?.release()
    }

    @ReactMethod
    fun wechatpay(params: ReadableMap?, extra: String?, promise: Promise) {
        if (currentActivity == null) {
            promise.reject("-1", "No current activity")
            return
        }
        currentActivity?.let {
            if (payUtils == null || payActivity !== it) {
                payUtils?.release()
                payUtils = PayUtils(it)
                payActivity = it
            }
            replacePending(promise)
            payUtils?.setPayCallback(WechatPayCallback(promise))
            if (params != null) {
                val partnerId = params.getString("partnerid")
                val prepayId = params.getString("prepayid")
                val packageValue = params.getString("package")
                val nonceStr = params.getString("noncestr")
                // The timestamp arrives as a JavaScript number, is read as a double and is
                // truncated to a whole-number string; for example, 1234567890.9 becomes
                // "1234567890".
                val timestamp = params.getDouble("timestamp").toLong().toString()
                val sign = params.getString("sign")
                // The arguments are passed in a different order from the order in which they are
                // read: appid, nonce, package, partner id, prepay id, sign, timestamp.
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
                // replacePending has just made this promise the pending one; clearing it here
                // stops a later payment from rejecting it a second time.
                pendingPromise = null
                promise.reject("-1", "WzfPara==null")
            }
        }
    }

    override fun getName(): String {
        return "PayTaskModule"
    }

    /**
     * Settles the promise of the Alipay call that created it.
     */
    private inner class AliPayCallback(private val promise: Promise) : PayUtils.PayCallback {

        override fun onSuccess() {
            // This is an identity check: if a newer payment has replaced this one, the newer
            // promise stays pending.
            if (pendingPromise === promise) pendingPromise = null
            promise.resolve("successful")
        }

        override fun onFail(code: Int, msg: String?) {
            if (pendingPromise === promise) pendingPromise = null
            promise.reject(code.toString(), msg)
        }
    }

    /**
     * Wechat pay callback
     */
    private inner class WechatPayCallback(private val promise: Promise) : PayUtils.PayCallback {

        override fun onSuccess() {
            // Same identity rule as in AliPayCallback, applied to the WeChat Pay promise.
            if (pendingPromise === promise) pendingPromise = null
            promise.resolve("successful")
        }

        override fun onFail(code: Int, msg: String?) {
            if (pendingPromise === promise) pendingPromise = null
            promise.reject(code.toString(), msg)
        }
    }
}
