package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.net.AddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Reads the address in an uploaded picture (tag [TAG]; field: what the upload is kept under).
 * The answer's Body holds the address found as one record ([AddressRequest.parseRecord]).
 */
class AddressRecognizeTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var item: SearchResultItem? = null

    fun resultItem(): SearchResultItem? = item

    fun recognize(url: String) {
        send(RequestBodyBuilder(TAG).add(url).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            item = AddressRequest.parseRecord(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }

    fun cancelTask() {
        cancel()
    }

    companion object {
        const val TAG = "6105"
    }
}
