package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.model.ChatItem
import p4.SendFeedbackParams

/** Sends one feedback chat message; the answer's Body is the message as the server stored it. */
class SendRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    var chatItem: ChatItem? = null
        private set

    fun execute(params: SendFeedbackParams) {
        send(params.buildRequestBody())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            chatItem = gson.fromJson(bodyOf(mCode).toString(), ChatItem::class.java)
        }
        return super.parseResponse(mCode)
    }
}
