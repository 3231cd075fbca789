package com.dradevio.easeim.utils

import com.hyphenate.chat.EMMessage

/**
 * The attributes a chat message carries besides its text. A red packet ([TYPE_RED_PACKET]: its
 * "Password", "OpenState" 1 while it can be opened) and the notice that one was taken
 * ([TYPE_GRAB]: the packet's "SENDER") are named by the attribute [ATTR_MSG_TYPE].
 */
object MessageExtUtils {

    const val ATTR_MSG_TYPE = "MsgType"
    const val TYPE_RED_PACKET = "RedPacket"
    const val TYPE_GRAB = "RedPacketGrab"

    /** The message's attributes as texts; null when it has none. */
    @JvmStatic
    fun getExtMap(message: EMMessage?): Map<String?, String?>? {
        val ext = message?.ext()
        if (ext.isNullOrEmpty()) return null
        return ext.entries.associate { (key, value) -> key to value?.toString() }
    }

    /** What the message carries: [TYPE_RED_PACKET], [TYPE_GRAB], or "" for plain text. */
    @JvmStatic
    fun msgType(message: EMMessage?): String = message?.getStringAttribute(ATTR_MSG_TYPE, "") ?: ""
}
