package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * App-wide switches.
 */
class AppSettings(private val prefs: SharedPreferences) {

    /** Where the location found is kept: the app's location. */
    fun getLocationConfig(): LocationInfo = LocationInfo(prefs)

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

    /** The same switch as [voiceBroadcast], under the name the daemon service reads. */
    val audioState: Int
        get() = voiceBroadcast

    /**
     * true while the add-order page is to show the tips about its further services once; the
     * page clears it after showing them.
     */
    fun isShowMoreServiceTips(): Boolean = prefs.getBoolean(KEY_SHOW_MORE_SERVICE_TIPS, true)

    fun setShowMoreServiceTips(show: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_MORE_SERVICE_TIPS, show).apply()
    }

    /**
     * Whether the app may read the clipboard (to offer a copied address or phone number); set on
     * the privacy settings page.
     */
    fun isClipboardSettingOpen(): Boolean = prefs.getBoolean(KEY_CLIPBOARD_OPEN, true)

    fun setClipboardSettingOpen(open: Boolean) {
        prefs.edit().putBoolean(KEY_CLIPBOARD_OPEN, open).apply()
    }

    /** 1 while the app's pages are drawn in gray (days of mourning), else 0. */
    var grayMode: Int
        get() = prefs.getInt(KEY_GRAY_MODE, 0)
        set(value) {
            prefs.edit().putInt(KEY_GRAY_MODE, value).apply()
        }

    /** The invitation an opened short link carried; null when none. */
    var inviteInfo: String?
        get() = prefs.getString(KEY_INVITE_INFO, null)
        set(value) {
            prefs.edit().putString(KEY_INVITE_INFO, value).apply()
        }

    /** The link the app was opened with, to route to once it is ready; "" when none. */
    var backUrl: String?
        get() = prefs.getString(KEY_BACK_URL, "")
        set(value) {
            prefs.edit().putString(KEY_BACK_URL, value ?: "").apply()
        }

    /** Order setting: riders call the user through a protected number. */
    var orderCallProtect: Boolean
        get() = prefs.getBoolean(KEY_ORDER_CALL, true)
        set(value) {
            prefs.edit().putBoolean(KEY_ORDER_CALL, value).apply()
        }

    /** Order setting: new orders ask for an insulated box. */
    var orderCarryBox: Boolean
        get() = prefs.getBoolean(KEY_ORDER_CARRY_BOX, false)
        set(value) {
            prefs.edit().putBoolean(KEY_ORDER_CARRY_BOX, value).apply()
        }

    /** Order setting: new orders are handed over against a pick-up code. */
    var orderPickCode: Boolean
        get() = prefs.getBoolean(KEY_ORDER_PICK_CODE, false)
        set(value) {
            prefs.edit().putBoolean(KEY_ORDER_PICK_CODE, value).apply()
        }

    private companion object {
        const val KEY_SHOW_MORE_SERVICE_TIPS = "settings_show_more_service_tips"
        const val KEY_CLIPBOARD_OPEN = "settings_clipboard_open"
        const val KEY_INVITE_INFO = "settings_invite_info"
        const val KEY_BACK_URL = "settings_back_url"
        const val KEY_GRAY_MODE = "settings_gray_mode"
        const val KEY_ORDER_CALL = "settings_order_call"
        const val KEY_ORDER_CARRY_BOX = "settings_order_carry_box"
        const val KEY_ORDER_PICK_CODE = "settings_order_pick_code"
        const val KEY_VOICE_BROADCAST = "settings_voice_broadcast"
        const val KEY_GUIDE_SHOWN = "settings_guide_shown"
        const val KEY_MODE = "settings_mode"
    }
}
