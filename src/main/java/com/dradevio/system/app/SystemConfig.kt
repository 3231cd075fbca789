package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * Settings that belong to the installation, such as the privacy consent.
 */
class SystemConfig(private val prefs: SharedPreferences) {

    fun isPrivacyAgreed(): Boolean = prefs.getBoolean(KEY_PRIVACY_AGREED, false)

    fun setPrivacyAgreed(agreed: Boolean) {
        prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply()
    }

    /**
     * 1 (the default) keeps the screens that show passwords out of screenshots and the recent
     * apps list.
     */
    fun getSecureFlag(): Int = prefs.getInt(KEY_SECURE_FLAG, 1)

    fun setSecureFlag(flag: Int) {
        prefs.edit().putInt(KEY_SECURE_FLAG, flag).apply()
    }

    private companion object {
        const val KEY_SECURE_FLAG = "system_secure_flag"
        const val KEY_PRIVACY_AGREED = "system_privacy_agreed"
    }
}
