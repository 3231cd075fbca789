package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.model.ChatItem
import p4.ChatListParams

/**
 * Loads one page of the feedback chat. The answer's Body holds the page ("List", oldest first),
 * the conversation's own details ("Info") and the id of the oldest message sent ("LastId").
 */
class ChatListRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var list: List<ChatItem> = emptyList()
        private set

    var chatItem: ChatItem = gson.fromJson("{}", ChatItem::class.java)
        private set

    var lastId: Long = 0
        private set

    fun execute(params: ChatListParams) {
        send(params.buildRequestBody())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            lastId = body.optLong("LastId")
            val items = ArrayList<ChatItem>()
            val array = body.optJSONArray("List")
            if (array != null) {
                for (i in 0 until array.length()) {
                    items.add(gson.fromJson(array.getJSONObject(i).toString(), ChatItem::class.java))
                }
            }
            list = items
            body.optJSONObject("Info")?.let {
                chatItem = gson.fromJson(it.toString(), ChatItem::class.java)
            }
        }
        return super.parseResponse(mCode)
    }
}
