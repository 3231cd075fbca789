package com.dradevio.system.app

import android.content.Context
import android.content.SharedPreferences
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * The signed-in account as the web pages see it: the session, the user, the enterprise, and the
 * values the pages keep (personal info, the chosen order filter, the two counts, the promotion
 * code). Kept in the app's preferences.
 */
class AccountState(
    private val context: Context,
    private val userInfo: UserInfo,
    private val accountInfo: AccountInfo,
    private val prefs: SharedPreferences
) {
    /** The session token; "" when signed out. */
    val token: String
        get() = NetTask.getToken(context)

    val userId: String
        get() = userInfo.userId

    val userType: Int
        get() = userInfo.userType

    /** The enterprise the user orders for ("" its own account). */
    val enterprise: Enterprise
        get() = Enterprise(accountInfo.getEnterpriseId())

    /** The side menu's personal info, as a JSON array text. */
    var personalInfo: String?
        get() = prefs.getString(KEY_PERSONAL_INFO, "")
        set(value) = prefs.edit().putString(KEY_PERSONAL_INFO, value ?: "").apply()

    var selectedType: Int
        get() = prefs.getInt(KEY_SELECTED_TYPE, 0)
        set(value) = prefs.edit().putInt(KEY_SELECTED_TYPE, value).apply()

    var selectedStatus: Int
        get() = prefs.getInt(KEY_SELECTED_STATUS, 0)
        set(value) = prefs.edit().putInt(KEY_SELECTED_STATUS, value).apply()

    /** The first of the two counts the pages show (a number as text). */
    var countA: String?
        get() = prefs.getString(KEY_COUNT_A, "")
        set(value) = prefs.edit().putString(KEY_COUNT_A, value ?: "").apply()

    var countB: String?
        get() = prefs.getString(KEY_COUNT_B, "")
        set(value) = prefs.edit().putString(KEY_COUNT_B, value ?: "").apply()

    /** The promotion code the user came with; "" when none. */
    var pcode: String?
        get() = prefs.getString(KEY_PCODE, "")
        set(value) = prefs.edit().putString(KEY_PCODE, value ?: "").apply()

    /** Drops the values the pages kept for the signed-in user. */
    fun reset() {
        prefs.edit().remove(KEY_PERSONAL_INFO).remove(KEY_SELECTED_TYPE).remove(KEY_SELECTED_STATUS)
            .remove(KEY_COUNT_A).remove(KEY_COUNT_B).apply()
    }

    class Enterprise(val id: String)

    private companion object {
        const val KEY_PERSONAL_INFO = "account_personal_info"
        const val KEY_SELECTED_TYPE = "account_selected_type"
        const val KEY_SELECTED_STATUS = "account_selected_status"
        const val KEY_COUNT_A = "account_count_a"
        const val KEY_COUNT_B = "account_count_b"
        const val KEY_PCODE = "account_pcode"
    }
}
