package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * App-wide switches.
 */
class AppSettings(private val prefs: SharedPreferences) {

    /**
     * true while the guide pages are still to be shown; the guide sets it to false when the user
     * leaves it, so it shows once per installation.
     */
    fun isGuideShown(): Boolean = prefs.getBoolean(KEY_GUIDE_SHOWN, true)

    fun setGuideShown(shown: Boolean) {
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply()
    }

    /**
     * Run mode of the app. In mode 1 the web pages check that a WebView package is installed
     * before they load.
     */
    var mode: Int
        get() = prefs.getInt(KEY_MODE, 1)
        set(value) {
            prefs.edit().putInt(KEY_MODE, value).apply()
        }

    /** 1 when running orders are told aloud (voice broadcast), else 0. */
    var voiceBroadcast: Int
        get() = prefs.getInt(KEY_VOICE_BROADCAST, 0)
        set(value) {
            prefs.edit().putInt(KEY_VOICE_BROADCAST, value).apply()
        }

    /**
     * true while the add-order page is to show the tips about its further services once; the
     * page clears it after showing them.
     */
    fun isShowMoreServiceTips(): Boolean = prefs.getBoolean(KEY_SHOW_MORE_SERVICE_TIPS, true)

    fun setShowMoreServiceTips(show: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_MORE_SERVICE_TIPS, show).apply()
    }

    private companion object {
        const val KEY_SHOW_MORE_SERVICE_TIPS = "settings_show_more_service_tips"
        const val KEY_VOICE_BROADCAST = "settings_voice_broadcast"
        const val KEY_GUIDE_SHOWN = "settings_guide_shown"
        const val KEY_MODE = "settings_mode"
    }
}
