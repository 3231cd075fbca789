/*
 * Requests one page of a category's home services through NetTask's send, and leaves the page's
 * items in itemList for the callback to read.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.google.gson.reflect.TypeToken
import com.milanix.paotui.customer.model.HouseKeepingItem
import params.RequestPage

/** One page of the home services of a category, read into [itemList] (fewer than 10: the last). */
class HotShopRequest(context: Context?, showLoading: Boolean, callback: NetCallbacks.NetCallback?) :
    NetTask(context, showLoading, true, "正在加载...", callback) {

    var itemList: List<HouseKeepingItem> = emptyList()
        private set

    fun sendRequest(page: RequestPage) {
        // Cleared before sending, so a failed or cancelled request leaves an empty list rather
        // than the previous page.
        itemList = emptyList()
        send(RequestBodyBuilder(TAG).add(page.categoryId).add(page.subCategoryId).add(page.page).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            // A Body without "List" reads as "[]", so a successful answer then gives an empty
            // list, not null.
            val list = bodyOf(mCode).optJSONArray("List")?.toString() ?: "[]"
            itemList = gson.fromJson(list, object : TypeToken<List<HouseKeepingItem>>() {}.type)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1206"
    }
}
