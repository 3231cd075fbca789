package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * The signed-in user. An empty userId means nobody is signed in.
 */
class UserInfo(private val prefs: SharedPreferences) {

    var userId: String
        get() = prefs.getString(KEY_USER_ID, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_USER_ID, value).apply()
        }

    /**
     * The kind of account: 1 a personal user (the default), other values business accounts.
     */
    /** The same as [userId]. */
    val uid: String
        get() = userId

    var userType: Int
        get() = prefs.getInt(KEY_USER_TYPE, 1)
        set(value) {
            prefs.edit().putInt(KEY_USER_TYPE, value).apply()
        }

    /** The signed-in user's phone, as the user info last gave it; "" before. */
    var phone: String?
        get() = prefs.getString(KEY_PHONE, "")
        set(value) {
            prefs.edit().putString(KEY_PHONE, value ?: "").apply()
        }

    /** The signed-in user's name, as the user info last gave it; "" before. */
    var name: String?
        get() = prefs.getString(KEY_NAME, "")
        set(value) {
            prefs.edit().putString(KEY_NAME, value ?: "").apply()
        }

    /** The session token the server gave at sign-in; "" when signed out. */
    val token: String
        get() = com.milanix.paotui.customer.asyn.net.NetTask.getToken(AppInstance.getInstance())

    /**
     * How closely the user follows running orders: above 0 the push settings offer live order
     * notices; 0 (the default) hides them.
     */
    fun getOrderRealtimeLevel(): Int = prefs.getInt(KEY_ORDER_REALTIME_LEVEL, 0)

    /** The ID number the user last had certified on this device; null when none. */
    fun getSavedIdNumber(): String? = prefs.getString(KEY_SAVED_ID_NUMBER, null)

    /** The enterprise the user orders for ([AccountInfo.getEnterpriseId]); id 0 for none. */
    val enterprise: Enterprise
        get() = Enterprise(AppInstance.getInstance().accountInfo.getEnterpriseId().toIntOrNull() ?: 0)

    class Enterprise(val id: Int)

    /** The user's keys the React Native pages are given; "" until the user info names them. */
    var newKey: String
        get() = prefs.getString(KEY_NEW_KEY, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_NEW_KEY, value).apply()
        }

    var pCode: String
        get() = prefs.getString(KEY_P_CODE, "") ?: ""
        set(value) {
            prefs.edit().putString(KEY_P_CODE, value).apply()
        }

    private companion object {
        const val KEY_NEW_KEY = "user_new_key"
        const val KEY_P_CODE = "user_p_code"
        const val KEY_ORDER_REALTIME_LEVEL = "user_order_realtime_level"
        const val KEY_SAVED_ID_NUMBER = "user_saved_id_number"
        const val KEY_PHONE = "user_phone"
        const val KEY_NAME = "user_name"
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_TYPE = "user_type"
    }
}
