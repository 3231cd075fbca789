package com.dradevio.system.app

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in account as numbers and pictures: the id of [UserInfo] as a number (0 when
 * nobody is signed in) and the avatar address.
 */
class AccountInfo(private val userInfo: UserInfo, private val prefs: SharedPreferences) {

    /** How many running orders the user has, as the home's order trace last counted them. */
    var orderNum: String?
        get() = prefs.getString(KEY_ORDER_NUM, "0")
        set(value) {
            prefs.edit().putString(KEY_ORDER_NUM, value ?: "0").apply()
        }

    /** How many orders wait for the user to pay. */
    var pickOrderNum: String?
        get() = prefs.getString(KEY_PICK_ORDER_NUM, "0")
        set(value) {
            prefs.edit().putString(KEY_PICK_ORDER_NUM, value ?: "0").apply()
        }

    fun getUserId(): Long = userInfo.userId.toLongOrNull() ?: 0L

    /** The id of the city the user was last located in ("" before the first fix). */
    fun getCityCode(): String? = LocationInfo(prefs).cityId

    /**
     * The enterprise the user orders for; "" for a personal account.
     */
    fun getEnterpriseId(): String = prefs.getString(KEY_ENTERPRISE_ID, "") ?: ""

    fun setEnterpriseId(enterpriseId: String?) {
        prefs.edit().putString(KEY_ENTERPRISE_ID, enterpriseId ?: "").apply()
    }

    fun getUserAvatar(): String = prefs.getString(KEY_USER_AVATAR, "") ?: ""

    /** The picture of the profile; the same as [getUserAvatar]. */
    fun getAvatarUrl(): String = getUserAvatar()

    fun setAvatarUrl(url: String?) {
        prefs.edit().putString(KEY_USER_AVATAR, url ?: "").apply()
    }

    /** The nick name of the profile, as last loaded or saved. */
    fun getNickname(): String = prefs.getString(KEY_NICKNAME, "") ?: ""

    fun setNickname(nickname: String?) {
        prefs.edit().putString(KEY_NICKNAME, nickname ?: "").apply()
    }

    /** 0 while the member level is shown on the profile; any other value hides it. */
    fun getMemberLevelState(): Int = prefs.getInt(KEY_MEMBER_LEVEL_STATE, 0)

    /** 0 while the birthday may still be set; it can be set once. */
    fun getBirthdayEditState(): Int = prefs.getInt(KEY_BIRTHDAY_EDIT_STATE, 0)

    /** Keeps what the server said of the profile ([getMemberLevelState], [getBirthdayEditState]). */
    fun setProfileStates(memberLevelState: Int, birthdayEditState: Int) {
        prefs.edit().putInt(KEY_MEMBER_LEVEL_STATE, memberLevelState)
            .putInt(KEY_BIRTHDAY_EDIT_STATE, birthdayEditState).apply()
    }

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

    internal companion object {
        const val KEY_USER_AVATAR = "user_avatar"
        const val KEY_NICKNAME = "account_nickname"
        const val KEY_MEMBER_LEVEL_STATE = "account_member_level_state"
        const val KEY_BIRTHDAY_EDIT_STATE = "account_birthday_edit_state"
        const val KEY_ENTERPRISE_ID = "account_enterprise_id"
        const val KEY_ORDER_NUM = "account_order_num"
        const val KEY_PICK_ORDER_NUM = "account_pick_order_num"
    }
}
