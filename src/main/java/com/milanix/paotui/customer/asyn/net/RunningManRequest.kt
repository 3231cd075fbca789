package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.req.DriverItem

/**
 * One page of the user's riders ("List"): relation 1 the riders who served the user, 2 those the
 * user gave five stars.
 */
class RunningManRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var resultList: List<DriverItem> = emptyList()
        private set

    /** Waits [millis] before the request leaves. */
    fun setTimeout(millis: Long) = setDelay(millis)

    fun request(relation: Int, pageIndex: Int, pageSize: Int) {
        send(RequestBodyBuilder(TAG).add(relation).add(pageIndex).add(pageSize).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val array = bodyOf(mCode).optJSONArray("List")
            resultList = List(array?.length() ?: 0) { gson.fromJson(array!!.getJSONObject(it).toString(), DriverItem::class.java) }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9108"
    }
}
