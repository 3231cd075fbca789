package com.dradevio.system.app

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milanix.paotui.customer.model.CouponList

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

    /**
     * The coupons the user holds, as the last coupon answer listed them; empty before any or when
     * the kept text is unreadable.
     */
    fun getCouponList(): List<CouponList> {
        val json = prefs.getString(KEY_COUPON_LIST, null)
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            Gson().fromJson<List<CouponList>>(json, object : TypeToken<List<CouponList>>() {}.type) ?: emptyList()
        } catch (e: RuntimeException) {
            emptyList()
        }
    }

    /** Keeps the user's coupons (the JSON array of a coupon answer); null forgets them. */
    fun setCouponList(json: String?) {
        prefs.edit().putString(KEY_COUPON_LIST, json).apply()
    }

    /** The offered version (its code) the user chose to skip; 0 when none. */
    fun getIgnoreVersion(): Int = prefs.getInt(KEY_IGNORE_VERSION, 0)

    fun setIgnoreVersion(version: Int) {
        prefs.edit().putInt(KEY_IGNORE_VERSION, version).apply()
    }

    private companion object {
        const val KEY_COUPON_LIST = "user_coupon_list"
        const val KEY_SHOP_LEVEL_SWITCH = "user_shop_level_switch"
        const val KEY_AD_SKIPPED = "user_ad_skipped"
        const val KEY_IGNORE_VERSION = "user_ignore_version"
    }
}
