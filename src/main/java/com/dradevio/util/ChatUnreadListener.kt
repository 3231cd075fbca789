package com.dradevio.util

/**
 * Told when the unread count of a conversation changes.
 */
interface ChatUnreadListener {
    fun onUnreadChanged(cID: String?, count: Int)
}
