/*
 * Sends a request with no fields under tag 1105 and, on success, decodes each "BindList" object
 * into a ThirdBindBean with gson. bindList is null before the first success. After a success it is
 * a list, which is empty when the Body has no "BindList". cancelTask lets the page stop a request
 * still under way.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.bean.ThirdBindBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the third-party accounts bound to the signed-in user ("BindList": type, typeName,
 * nickName) for the account safety page.
 */
class ThirdBindQueryTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var bindList: MutableList<ThirdBindBean>? = null
        private set

    fun startRequest() {
        send(RequestBodyBuilder(TAG).toString())
    }

    fun cancelTask() {
        cancel()
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = ArrayList<ThirdBindBean>()
            val array = bodyOf(mCode).optJSONArray("BindList")
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), ThirdBindBean::class.java))
                }
            }
            // The list is filled first and assigned once, so bindList changes in a single step.
            bindList = list
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1105"
    }
}
