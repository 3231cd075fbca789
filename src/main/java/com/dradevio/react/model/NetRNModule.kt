/*
 * Gives React Native two promise methods for network calls. postApi sends a body through a NetTask
 * to one of three configured URLs, chosen by a type number. postJavaApi sends a body to a
 * caller-given URL through an RnNetRequest and wraps the answer as a JSON string. Both switch to
 * the UI queue thread first and need a current activity. Running requests are kept in two lists so
 * that invalidate can cancel them: NetTask entries are removed by their callback's onDone, and
 * RnNetRequest entries stay until invalidate.
 */
package com.dradevio.react.model

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.NetTask
import com.dradevio.net.rn.RnNetParams
import com.dradevio.net.rn.RnNetRequest
import com.dradevio.net.rn.RnNetResult
import com.dradevio.net.NetRequestBase
import com.dradevio.util.AppUtil
import org.json.JSONObject

class NetRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    // 网络请求列表
    private val netList = ArrayList<NetTask>()
    /**
     * Requests are added here and only cleared in invalidate.
     */
    private val netJavaList = ArrayList<RnNetRequest>()

    @ReactMethod
    fun postApi(type: Int, body: String?, promise: Promise) {
        // postData and javaNetRequest add to the lists only on this thread, and onDone's removal
        // is posted to the same thread.
        reactContext.runOnUiQueueThread {
            val currentActivity = currentActivity
            if (currentActivity != null) {
                postData(type, body, currentActivity, promise)
            } else {
                promise.reject("-1", "currentActivity == null")
            }
        }
    }

    @ReactMethod
    fun postJavaApi(url: String?, body: String?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            val currentActivity = currentActivity
            // An empty or null url is rejected with the same "currentActivity == null" message as
            // a missing activity.
            if (currentActivity != null && !url.isNullOrEmpty()) {
                javaNetRequest(url, body, currentActivity, promise)
            } else {
                promise.reject("-1", "currentActivity == null")
            }
        }
    }

    /**
     * 请求数据
     */
    private fun postData(type: Int, body: String?, context: Context, promise: Promise) {
        // Only urlConfig is read from this instance.
        val parmas = AppUtil.getAppInstance(context)
        val requestCallback = NetRequestCallback(promise, body)
        val netTask = NetTask(
            context,
            false,
            false,
            "",
            requestCallback
        )
        // Every task is kept so that invalidate can cancel it. Entries are removed when the
        // task finishes, or in invalidate.
        requestCallback.onDone = { reactContext.runOnUiQueueThread { netList.remove(netTask) } }
        netList.add(netTask)
        // Type 0 goes to the primary URL with createParams mode 0. Type 1 goes to the secondary
        // URL, and any other value (for example 2 or -1) goes to the tertiary URL, both with mode
        // 1. A null params string is sent as "".
        when (type) {
            0 -> netTask.post(
                parmas.urlConfig.getPrimaryUrl(),
                1,
                netTask.createParams(body, 0) ?: ""
            )

            1 -> netTask.post(
                parmas.urlConfig.getSecondaryUrl(),
                1,
                netTask.createParams(body, 1) ?: ""
            )

            else -> netTask.post(
                parmas.urlConfig.getTertiaryUrl(),
                1,
                netTask.createParams(body, 1) ?: ""
            )
        }
    }

    private fun javaNetRequest(url: String?, body: String?, context: Context, promise: Promise) {
        val request = RnNetRequest(context)
        netJavaList.add(request)
        // A null body is sent as "{}".
        request.sendRequest(RnNetParams(url, body ?: "{}"), NetRequestBase.ICallback {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("State", it.code)
                jsonObject.put("Msg", it.message)
                // If data is not an RnNetResult or its body is not a JSON object, this throws and
                // the promise is rejected with a parse error; a failure code in it.code still
                // resolves, so the caller must read State.
                val jsonBody = JSONObject((it.data as RnNetResult).getBody())
                jsonObject.put("Body", jsonBody)
                promise.resolve(jsonObject.toString())
            } catch (e: Exception) {
                promise.reject("-1", "数据解析出现错误")
            }
        })
    }

    /**
     * 销毁所有数据
     */
    override fun invalidate() {
        super.invalidate()
        // The list is cleared before each connection is cancelled, as a cancelled task removes
        // itself from it.
        val tasks = ArrayList(netList)
        netList.clear()
        for (netCall in tasks) {
            netCall.cancel()
        }
        // RnNetRequest entries are cancelled while the loop walks the list, and the list is
        // cleared only afterwards.
        for (callback in netJavaList) {
            callback.cancelRequest()
        }
        netJavaList.clear()
    }

    override fun getName(): String {
        return "ReactNetworkPlugin"
    }

    /**
     * Turns a NetTask outcome into a promise settlement.
     */
    private class NetRequestCallback(
        private val promise: Promise,
        private val requestBody: String?
    ) : NetCallbacks.NetCallback {

        /**
         * Set by postData after construction. Each outcome calls it before settling the promise,
         * but the removal is posted to the UI queue thread, so it runs later.
         */
        var onDone: (() -> Unit)? = null

        /**
         * 网络请求被取消
         */
        override fun onCancel(connection: Any) {
            onDone?.invoke()
            promise.reject("-1", "取消网络请求")
        }

        /**
         * 网络请求成功
         */
        override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
            onDone?.invoke()
            promise.resolve(mCode.getResponseData())
        }

        /**
         * 网络请求失败
         */
        override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
            onDone?.invoke()
            // The numeric response code becomes the rejection code string, for example 500 becomes
            // "500".
            promise.reject(mCode.code.toString(), mCode.getMessage())
        }
    }
}
