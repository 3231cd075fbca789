/*
 * Renders the notice row for a grabbed red packet, with text built from the message's ext map and
 * the user provider's nicknames. The bubble shows only when the current user grabbed the packet
 * (this row is the sender) or sent it (named under the "SENDER" key); otherwise it is hidden.
 */
package com.dradevio.easeim.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.dradevio.easeim.R

class UuGrabRow constructor(
    context: Context?,
    isSender: Boolean
) : EaseChatRow(context, isSender) {

    private var bubbleView: UuGrabView? = null

    override fun onInflateView() {
        // Both sides inflate the same left layout; isSender changes only the text.
        inflater.inflate(R.layout.uu_ease_grab_left, this)
    }

    override fun onFindViewById() {
        bubbleView = findViewById(R.id.bubble)
    }

    override fun onSetUpView() {
        val grabDetails: Map<String?, String?>? = com.dradevio.easeim.utils.MessageExtUtils.getExtMap(message)
        if (grabDetails == null) {
            return
        }
        val trueUserId: String? = message.from
        val senderId = grabDetails["SENDER"]
        // The grabber is message.from. Example: if the current user grabbed B's packet, the text
        // is 你领取了B发的. If C grabbed the current user's packet, it is C领取了你发的.
        if (isSender || TextUtils.equals(senderId, EMClient.getInstance().currentUser)) {
            bubbleView?.visibility = View.VISIBLE
            val bubbleText = StringBuffer()
            if (isSender) {
                bubbleText.append("你")
            } else {
                bubbleText.append(EaseIM.getInstance().userProvider.getUser(trueUserId).nickname)
            }
            bubbleText.append("领取了")
            if (!isSender) {
                bubbleText.append("你")
            } else {
                bubbleText.append(EaseIM.getInstance().userProvider.getUser(senderId).nickname)
            }
            bubbleText.append("发的")
            bubbleView?.setGrabText(bubbleText.toString())
        } else {
            bubbleView?.visibility = View.GONE
        }
    }
}
