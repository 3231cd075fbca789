/*
 * Renders a red-packet message row, using the right layout for the sender and the left layout
 * otherwise. The bubble is filled from the message's ext map. A tap on the detail area builds a
 * click message from the current message and passes it to the row's bubble click listener.
 */
package com.dradevio.easeim.ui

import android.content.Context
import android.text.TextUtils
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.dradevio.easeim.R

class UuRedPacketRow constructor(
    context: Context?,
    isSender: Boolean
) : EaseChatRow(context, isSender) {

    private var bubbleView: UuRedPacketView? = null

    override fun onInflateView() {
        inflater.inflate(
            if (isSender) R.layout.uu_ease_item_red_right else R.layout.uu_ease_item_red_left, this
        )
    }

    override fun onFindViewById() {
        bubbleView = findViewById(R.id.bubble)
        bubbleView?.setOnDetailClick {
            val redPacketMsg: EMMessage? =
                RedPacketMessageHelper.buildClickMessage(
                    message, isSender
                )
            itemClickListener.onBubbleClick(redPacketMsg)
        }
    }

    override fun onSetUpView() {
        val redPacketData: Map<String?, String?>? = com.dradevio.easeim.utils.MessageExtUtils.getExtMap(message)
        if (redPacketData == null) {
            return
        }

        val keyContent: String? = redPacketData["Password"]
        // isMy is true only when "OpenState" is exactly "1". It picks the first label and is
        // passed on to the bubble together with the "Password" text and isSender.
        val isMy: Boolean =
            TextUtils.equals("1", redPacketData["OpenState"])
        val typeString = if (isMy) "口令红包" else "口令红包已拆开"

        bubbleView?.setRedPacketInfo(keyContent, typeString, isMy, isSender)
    }

}
