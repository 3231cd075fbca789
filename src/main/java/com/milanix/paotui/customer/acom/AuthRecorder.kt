package com.milanix.paotui.customer.acom

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the real-name input on the device while it is checked: the state (1 submitted), the name
 * and ID number typed and the server's message of a failed check. [AuthInfo] reads it back.
 */
class AuthRecorder(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var status: Int
        get() = prefs.getInt(KEY_STATUS, 0)
        set(value) {
            prefs.edit().putInt(KEY_STATUS, value).apply()
        }

    var realName: String?
        get() = prefs.getString(KEY_REAL_NAME, "")
        set(value) {
            prefs.edit().putString(KEY_REAL_NAME, value ?: "").apply()
        }

    var idNumber: String?
        get() = prefs.getString(KEY_ID_NUMBER, "")
        set(value) {
            prefs.edit().putString(KEY_ID_NUMBER, value ?: "").apply()
        }

    var message: String?
        get() = prefs.getString(KEY_MESSAGE, "")
        set(value) {
            prefs.edit().putString(KEY_MESSAGE, value ?: "").apply()
        }

    internal companion object {
        const val PREFS_NAME = "real_name_auth"
        const val KEY_STATUS = "status"
        const val KEY_REAL_NAME = "real_name"
        const val KEY_ID_NUMBER = "id_number"
        const val KEY_MESSAGE = "message"
    }
}
