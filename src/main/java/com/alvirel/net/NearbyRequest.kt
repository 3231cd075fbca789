package com.alvirel.net

import android.content.Context
import com.alvirel.bean.SoundMessageBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Loads what happened near the user for the home's rolling messages (tag [TAG]; fields: latitude,
 * longitude, address, city). The answer's Body holds "List": {"Id", "Time", "Title", "Content"}.
 */
class NearbyRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /** The messages, newest first; empty until a load succeeds. */
    var messageList: MutableList<SoundMessageBean> = ArrayList()
        private set

    fun request(lat: Double, lng: Double, address: String?, city: String?) {
        send(RequestBodyBuilder(TAG).add(lat).add(lng).add(address).add(city).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = ArrayList<SoundMessageBean>()
            bodyOf(mCode).optJSONArray("List")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    list.add(
                        SoundMessageBean(
                            item.optString("Id"),
                            item.optString("Time"),
                            item.optString("Title"),
                            item.optString("Content")
                        )
                    )
                }
            }
            messageList = list
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1203"
    }
}
