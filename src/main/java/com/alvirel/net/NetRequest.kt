package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.ConversationBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * Loads a page of the user's chat conversations. The answer's Body holds the page ("List") and
 * "Flag" 1 while more pages follow. resultList is the conversations held before (originData)
 * followed by the new page.
 */
class NetRequest(
    context: Context?,
    private val originData: List<ConversationBean>?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var resultList: List<ConversationBean> = emptyList()
        private set

    var resultPage = 1
        private set

    var resultFlag = 0
        private set

    fun execute(page: Int) {
        resultPage = page
        send(RequestBodyBuilder(TAG).add(page).add(PAGE_SIZE).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            val list = ArrayList<ConversationBean>()
            originData?.let { list.addAll(it) }
            val array = body.optJSONArray("List")
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), ConversationBean::class.java))
                }
            }
            resultList = list
            resultFlag = body.optInt("Flag")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "7004"
        const val PAGE_SIZE = 20
    }
}
