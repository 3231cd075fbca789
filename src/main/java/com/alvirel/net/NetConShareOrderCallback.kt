/*
 * Sends an OrderRequest through the NetTask base class and turns the response's "Body" JSON into a
 * ShareResultItem. There are two entry points: send, which hands the request to post and reports
 * through the callback, and postForResult, which calls requestPost and returns the ResponseCode
 * directly. Both first record the request's orderId and build params from the request's string
 * form. parseResponse fills shareResultItem before handing the code on to the base class.
 * ShareResultItem is Parcelable so that it can travel in an Intent extra.
 */
package com.alvirel.net

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.lib.util.ToastUtils
import org.json.JSONObject
import request.OrderRequest

@StabilityInferred(parameters = 0)
class NetConShareOrderCallback(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, false, "", callback) {

    /**
     * Set by send and postForResult from the request before anything is posted.
     */
    var orderId: String? = null
        set(value) {
            field = value
        }

    /**
     * Stays null until a response with a usable Body is parsed, and keeps its last value when a
     * later response has none.
     */
    var shareResultItem: ShareResultItem? = null
        private set

    /**
     * If params cannot be built, nothing is posted: onFailure with encryptError and then onFinish
     * are called right here, on the caller's thread.
     */
    fun send(req: OrderRequest) {
        orderId = req.orderId
        val params = createParams(req.toString(), 1)
        if (params != null) {
            val url = appInstance.urlConfig.serverUrl
            post(url, 1, params)
        } else {
            callback?.onFailure(this, ResponseCode.encryptError())
            callback?.onFinish(this)
        }
    }

    /**
     * Does not touch the callback; a params failure comes back to the caller as encryptError.
     */
    fun postForResult(req: OrderRequest): ResponseCode {
        orderId = req.orderId
        val params = createParams(req.toString(), 1)
        return if (params != null) {
            val url = appInstance.urlConfig.serverUrl
            requestPost(url, 1, params)
        } else {
            ResponseCode.encryptError()
        }
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        val json = mCode.jsonObject
        // A missing key or a JSON null "Body" skips item creation. A Body that fails
        // ToastUtils.isValid is skipped the same way, and in both cases only the base parsing
        // runs.
        if (json != null && !json.isNull("Body")) {
            val body = json.getString("Body")
            if (ToastUtils.isValid(body)) {
                // Body is itself a JSON string. A Body that is not valid JSON throws JSONException
                // from here instead of returning a code.
                val bodyJson = JSONObject(body)
                // Absent keys fall back to org.json defaults: 0 for the int fields and an empty
                // string for the text fields.
                val isAward = bodyJson.optInt("IsAward")
                val title = bodyJson.optString("AwardTitle")
                val detail = bodyJson.optString("AwardDetail")
                val money = bodyJson.optString("AwardMoney")
                val expire = bodyJson.optString("AwardExpireTime")
                val type = bodyJson.optInt("AwardType")

                ShareResultItem().apply {
                    this.isAward = isAward
                    shareResultItem = this
                    awardTitle = title
                    awardDetail = detail
                    awardMoney = money
                    awardExpireTime = expire
                    awardType = type
                }
            }
        }
        return super.parseResponse(mCode)
    }

    @StabilityInferred(parameters = 0)
    class ShareResultItem : Parcelable {
        var isAward = 0
        var awardTitle: String? = null
        var awardDetail: String? = null
        var awardMoney: String? = null
        var awardExpireTime: String? = null
        var awardType = 0

        constructor()

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a
         * field means changing both methods together.
         */
        protected constructor(parcel: Parcel) {
            isAward = parcel.readInt()
            awardTitle = parcel.readString()
            awardDetail = parcel.readString()
            awardMoney = parcel.readString()
            awardExpireTime = parcel.readString()
            awardType = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(isAward)
            dest.writeString(awardTitle)
            dest.writeString(awardDetail)
            dest.writeString(awardMoney)
            dest.writeString(awardExpireTime)
            dest.writeInt(awardType)
        }

        override fun describeContents() = 0

        /**
         * Named CREATOR so the Parcelable machinery can rebuild items, for example when a receiver
         * reads the "ShareResultItem" extra.
         */
        companion object CREATOR : Parcelable.Creator<ShareResultItem> {
            override fun createFromParcel(parcel: Parcel) = ShareResultItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ShareResultItem>(size)
        }
    }
}
