/*
 * Sends a request with no fields under tag 9002. On success, it copies each category object into a
 * two-entry map keyed "ID" and "Title". categories is empty until the first successful answer and
 * is replaced only on success, so a failure keeps the previous list.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Loads the business categories a shop can register under (tag [TAG]): the Body's
 * "CategoryList" of {"ID", "Title"}, kept as the maps [com.milanix.paotui.customer.view.ConditionView]
 * shows.
 */
class ShopCategoryTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var categories: List<Map<String, String>> = emptyList()
        private set

    fun request() {
        send(RequestBodyBuilder(TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val list = ArrayList<Map<String, String>>()
            val array = bodyOf(mCode).optJSONArray("CategoryList")
            if (array != null) {
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped rather than failing the parse,
                    // and optString turns a missing key into "", so every map holds both keys.
                    val item = array.optJSONObject(i) ?: continue
                    list.add(mapOf("ID" to item.optString("ID"), "Title" to item.optString("Title")))
                }
            }
            categories = list
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9002"
    }
}
