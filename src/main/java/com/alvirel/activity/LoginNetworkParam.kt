package com.alvirel.activity

import android.content.Context
import android.content.SharedPreferences
import com.dradevio.system.app.BaseConfig
import com.dradevio.util.AppUtil

/**
 * What the login screens keep between visits: the phone last used to sign in, filled in again
 * the next time the login screen opens.
 */
class LoginNetworkParam(private val prefs: SharedPreferences) {

    var lastCachePhone: String?
        get() = prefs.getString(KEY_LAST_PHONE, "")
        set(value) {
            prefs.edit().putString(KEY_LAST_PHONE, value ?: "").apply()
        }

    private companion object {
        const val KEY_LAST_PHONE = "login_last_cache_phone"
    }
}

/** The login values, kept with the server's configuration. */
val BaseConfig.networkParam: LoginNetworkParam
    get() = LoginNetworkParam(preferences)

/** The login values of the running application. */
val Context.networkParam: LoginNetworkParam
    get() = AppUtil.getInstance(this).networkParam
