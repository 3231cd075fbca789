package com.dradevio.system.app

import android.content.SharedPreferences
import org.json.JSONObject

/**
 * What the server says about the signed-in account, kept in the app's preferences and refreshed
 * with each load of the user's information.
 */
class AccountConfig(private val prefs: SharedPreferences) {

    /** The channel the account's orders are placed from; "" when it places none. */
    var orderSource: String
        get() = prefs.getString(KEY_ORDER_SOURCE, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_ORDER_SOURCE, value).apply()
        }

    /** The web page where the user closes the account; "" when none was given. */
    var destroyAccountUrl: String
        get() = prefs.getString(KEY_DESTROY_ACCOUNT_URL, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_DESTROY_ACCOUNT_URL, value).apply()
        }

    /** 1 when the user keeps the phone-number protection of the orders on, else 0. */
    fun getPhoneProtectState(): Int = prefs.getInt(KEY_PHONE_PROTECT_STATE, 0)

    fun setPhoneProtectState(state: Int) {
        prefs.edit().putInt(KEY_PHONE_PROTECT_STATE, state).apply()
    }

    @get:JvmName("phoneProtectStateValue")
    val phoneProtectState: Int
        get() = getPhoneProtectState()

    /**
     * Keeps the account's values of a user-information answer ("OrderSource",
     * "DestroyAccountUrl", "PhoneProtectState", "MemberLevels").
     */
    fun update(body: JSONObject) {
        prefs.edit()
            .putString(KEY_ORDER_SOURCE, body.optString("OrderSource"))
            .putString(KEY_DESTROY_ACCOUNT_URL, body.optString("DestroyAccountUrl"))
            .putInt(KEY_PHONE_PROTECT_STATE, body.optInt("PhoneProtectState"))
            .putString(KEY_MEMBER_LEVELS, body.optJSONArray("MemberLevels")?.toString() ?: "[]")
            .apply()
    }

    /** The member levels of the last answer ("MemberLevels": {"name", "minScore"}), as JSON text. */
    val memberLevels: String
        get() = prefs.getString(KEY_MEMBER_LEVELS, "[]") ?: "[]"

    private companion object {
        const val KEY_ORDER_SOURCE = "account_order_source"
        const val KEY_MEMBER_LEVELS = "account_member_levels"
        const val KEY_DESTROY_ACCOUNT_URL = "account_destroy_account_url"
        const val KEY_PHONE_PROTECT_STATE = "account_phone_protect_state"
    }
}
