package com.dradevio.easeim.ui

import com.hyphenate.chat.EMMessage

/** What a tap on a red packet hands on. */
object RedPacketMessageHelper {

    /** Tells the chat a red packet was opened by its user. */
    const val ACTION_OPEN = "OpenRedPacket"

    /** Tells the chat its user's own red packet was looked at. */
    const val ACTION_SENT = "ViewRedPacket"

    /**
     * The packet's [message] marked for the chat's tap handling: its "actionId" ([ACTION_SENT] for
     * a packet sent from this device, else [ACTION_OPEN]) and, as "payload", its password.
     */
    @JvmStatic
    fun buildClickMessage(message: EMMessage?, isSender: Boolean): EMMessage? {
        if (message == null) return null
        message.setAttribute("actionId", if (isSender) ACTION_SENT else ACTION_OPEN)
        message.setAttribute("payload", message.getStringAttribute("Password", ""))
        return message
    }
}
