package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * Choices the user made about the app.
 */
class UserConfig(private val prefs: SharedPreferences) {

    /**
     * true when the user chose not to see the splash ads; their pictures are then not preloaded.
     */
    fun isAdSkipped(): Boolean = prefs.getBoolean(KEY_AD_SKIPPED, false)

    /**
     * 1 when the "mine" tab shows the user's star level.
     */
    fun shopLevelSwitch(): Int = prefs.getInt(KEY_SHOP_LEVEL_SWITCH, 0)

    fun setShopLevelSwitch(value: Int) {
        prefs.edit().putInt(KEY_SHOP_LEVEL_SWITCH, value).apply()
    }

    /**
     * The signed-in user these choices belong to ("" when nobody is signed in); the same record
     * as [UserInfo.userId], which the shared preferences hold once.
     */
    fun getUserId(): String = UserInfo(prefs).userId

    private companion object {
        const val KEY_SHOP_LEVEL_SWITCH = "user_shop_level_switch"
        const val KEY_AD_SKIPPED = "user_ad_skipped"
    }
}
