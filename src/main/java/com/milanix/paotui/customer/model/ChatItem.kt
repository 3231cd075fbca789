package com.milanix.paotui.customer.model

/**
 * One message of the feedback chat, as the server sends it; the page's own details ("Info") come
 * in the same shape, of which only orderCode is read.
 */
class ChatItem {
    var id: Long = 0

    /** The text; empty for a picture message. */
    var content: String? = ""

    /** The picture's address; empty for a text message. */
    var picture: String? = ""

    /** The order the message is about; "" or "0" for none. */
    var orderCode: String? = ""

    /** When it was sent, "yyyy-MM-dd HH:mm:ss". */
    var time: String? = ""

    /** 1 when the user sent it, 0 when the service did. */
    var isSelf: Int = 0

    fun isFromUser(): Boolean = isSelf == 1

    fun hasPicture(): Boolean = !picture.isNullOrEmpty()
}
