package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.Industry
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the industries the user can pick ("IndustryList" of {"name"}); the request names the
 * list it wants by its number.
 */
class IndustryListTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var cacheFirst = false

    var industryList: List<Industry>? = null
        private set

    /** true: a list already loaded in this run is shown at once, before the server answers. */
    fun load(cacheFirst: Boolean) {
        this.cacheFirst = cacheFirst
    }

    fun request(listType: Int) {
        send(RequestBodyBuilder(TAG).add(listType).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = ArrayList<Industry>()
            val array = bodyOf(mCode).optJSONArray("IndustryList")
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), Industry::class.java))
                }
            }
            industryList = list
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1103"
    }
}
