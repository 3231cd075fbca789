package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.net.AddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.SearchResultItem
import request.AddressListRequest

/**
 * Loads the user's addresses (tag [TAG]; fields: types ("9", "1", or several joined by "|"),
 * page, page size, province, city, contact phone). The answer's Body holds "List": the records
 * ([AddressRequest.parseRecord]) and "Total". A [showDialog] load shows a progress dialog.
 */
class LoadTask(
    context: Context?,
    showDialog: Boolean,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, showDialog, true, "", callback) {

    private var resultList: MutableList<SearchResultItem> = ArrayList()

    fun getResultList(): MutableList<SearchResultItem> = resultList

    fun execute(request: AddressListRequest) {
        execute(request.type.toString(), request.pageIndex, request.pageSize)
    }

    fun execute(types: String, pageIndex: Int, pageSize: Int) {
        send(RequestBodyBuilder(TAG).add(types).add(pageIndex).add(pageSize).add("").add("").add("").toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            resultList = AddressRequest.parseList(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }

    fun toCancel() {
        cancel()
    }

    companion object {
        const val TAG = "6102"
    }
}
