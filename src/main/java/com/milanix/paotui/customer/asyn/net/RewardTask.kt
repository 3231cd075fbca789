/*
 * Sends an order number and a type under tag 9106. On a successful answer, it turns each object of
 * the Body's "List" into a PayUserInfo through gson. Call request, then read rewards once the
 * callback hears success. rewards stays null until then, and a later failed answer leaves the last
 * list in place.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.PayUserInfo

/** The rewards a user may give the rider of an order ("List"). */
class RewardTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "", callback) {

    var rewards: ArrayList<PayUserInfo?>? = null
        private set

    fun request(orderNo: String?, type: String?) {
        send(RequestBodyBuilder(TAG).add(orderNo).add(type).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val array = bodyOf(mCode).optJSONArray("List")
            rewards = ArrayList<PayUserInfo?>().apply {
                // A missing "List" gives a length of 0, so the loop never runs and rewards becomes
                // an empty list, not null; the !! below is only reached when array is non-null.
                for (i in 0 until (array?.length() ?: 0)) {
                    add(gson.fromJson(array!!.getJSONObject(i).toString(), PayUserInfo::class.java))
                }
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9106"
    }
}
