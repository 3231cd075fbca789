/*
 * Asks under tag 9112, with no fields, for the years the user ordered in; a successful answer
 * replaces years.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/** The years the user placed orders in, newest first ("Years"): what the order list filters by. */
class OrderYearsRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /**
     * A failed answer keeps the last list.
     */
    var years: List<String> = emptyList()
        private set

    fun request() {
        send(RequestBodyBuilder(TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val array = bodyOf(mCode).optJSONArray("Years")
            // No "Years" array empties the list; otherwise each slot is read as text with
            // optString, so numbers turn into their digits.
            years = if (array == null) emptyList() else List(array.length()) { array.optString(it) }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9112"
    }
}
