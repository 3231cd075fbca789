package com.milanix.paotui.customer.sql

import android.content.Context

/**
 * Keeps the last recharge state the user-info answer gave, so the mine page can show it before a
 * new answer arrives.
 */
class UserInfoStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * @param status 0 when recharge is not open in the user's city, else 1
     * @param noteText the user's city name
     */
    class UserInfoResult(val status: Int, val noteText: String?)

    fun save(result: UserInfoResult) {
        prefs.edit()
            .putInt(KEY_STATUS, result.status)
            .putString(KEY_NOTE, result.noteText)
            .apply()
    }

    /**
     * The stored result, or null when none was stored yet.
     */
    fun load(): UserInfoResult? {
        if (!prefs.contains(KEY_STATUS)) {
            return null
        }
        return UserInfoResult(prefs.getInt(KEY_STATUS, 1), prefs.getString(KEY_NOTE, ""))
    }


    companion object {
        private const val PREFS_NAME = "user_info_store"
        private const val KEY_STATUS = "recharge_status"
        private const val KEY_NOTE = "note_text"
    }
}
