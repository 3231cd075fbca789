package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * The user's unread messages, as the web pages report them.
 */
class MessageState(private val prefs: SharedPreferences) {

    var unreadCount: Int
        get() = prefs.getInt(KEY_UNREAD, 0)
        set(value) = prefs.edit().putInt(KEY_UNREAD, value).apply()

    private companion object {
        const val KEY_UNREAD = "message_unread_count"
    }
}
