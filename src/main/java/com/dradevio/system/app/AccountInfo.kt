package com.dradevio.system.app

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in account as numbers and pictures: the id of [UserInfo] as a number (0 when
 * nobody is signed in) and the avatar address.
 */
class AccountInfo(private val userInfo: UserInfo, private val prefs: SharedPreferences) {

    fun getUserId(): Long = userInfo.userId.toLongOrNull() ?: 0L

    fun getUserAvatar(): String = prefs.getString(KEY_USER_AVATAR, "") ?: ""

    /**
     * The account's fields for the customer service, as its JSON array text of
     * {"key", "value"} items; null when nobody is signed in.
     */
    fun getUnicornData(): String? {
        val userId = getUserId()
        if (userId <= 0L) return null
        val data = JSONArray()
        data.put(JSONObject().put("key", "userid").put("value", userId.toString()))
        val avatar = getUserAvatar()
        if (avatar.isNotEmpty()) {
            data.put(JSONObject().put("key", "avatar").put("value", avatar))
        }
        return data.toString()
    }

    private companion object {
        const val KEY_USER_AVATAR = "user_avatar"
    }
}
