package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import org.json.JSONObject

/**
 * Loads the home configuration (tag [TAG]; fields: the version of the kept copy, then, for an
 * order's page, the order's status tip and tip fee). The answer's Body is the configuration:
 * the switches the screens read ("status", "version", "shareDialogSwitch", "listStyle",
 * "weatherSwitch", "weather", "shopLevelSwitch", "secureFlag", "serviceSetting",
 * "serviceAppKey", the ads "waistBanner" and "floatBanner") and, when an order was named, its
 * "rotateFlag" and "queueInfo".
 *
 * It is sent blocking ([load]), from a coroutine's background thread.
 */
class HomeConfigRequest(context: Context?) : NetTask(context, false, true, "", null) {

    /** The answer's Body; empty until a load succeeds. */
    var body: JSONObject = JSONObject()
        private set

    /**
     * Sends the request on the calling thread and reads the answer. Without an order,
     * [statusTip] and [tipFee] are null.
     */
    fun load(version: Int, statusTip: String?, tipFee: Int?): ResponseCode {
        val builder = RequestBodyBuilder(TAG).add(version)
        if (tipFee != null) {
            builder.add(statusTip ?: "").add(tipFee)
        }
        val params = createParams(builder.toString(), 1) ?: return ResponseCode.encryptError()
        return requestPost(appInstance.urlConfig.serverUrl, 1, params)
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            body = bodyOf(mCode)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1201"
    }
}
