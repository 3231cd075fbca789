package com.dradevio.system.app

import android.content.SharedPreferences
import com.dradevio.bean.HomeData
import org.json.JSONArray
import org.json.JSONException
import com.alvirel.bean.CommonAdBean

/**
 * Values the server's configuration gives the app, kept in the app's preferences. Page address
 * templates are kept under their numeric keys ("16", "17"...) and read through [preferences].
 */
class BaseConfig(private val prefs: SharedPreferences) {

    /**
     * The preferences the configuration is kept in.
     */
    val preferences: SharedPreferences
        get() = prefs

    fun preferences(): SharedPreferences = prefs

    /**
     * The title of the "running" tab of the order list.
     */
    /**
     * 1 when the carrier's one-key sign-in runs before the login page; any other value opens the
     * login page at once.
     */
    val loginMode: Int
        get() = prefs.getInt("base_login_mode", 0)

    fun getRunningOrderTip(): String? = prefs.getString(KEY_RUNNING_ORDER_TIP, null)

    /** The orders' status text the web pages show (the same as [getRunningOrderTip]). */
    val statusText: String?
        get() = getRunningOrderTip()

    /** The kind of client the app is to the web pages: 1, the customer app. */
    val cType: Int
        get() = CLIENT_TYPE_CUSTOMER

    /**
     * Where a shared order leads.
     */
    fun getShareJumpUrl(): String? = prefs.getString(KEY_SHARE_JUMP_URL, null)

    /**
     * The floating banner of the order pages; null when the server gave none.
     */
    fun getAdBean(): CommonAdBean? = AdvertManager.parseAd(prefs.getString(KEY_AD_BEAN, null))

    @get:JvmName("adBeanValue")
    val adBean: CommonAdBean?
        get() = getAdBean()

    /**
     * The service group setting the customer-service chat is opened with; null for the default
     * group.
     */
    fun getServiceSetting(): String? = prefs.getString(KEY_SERVICE_SETTING, null)

    /**
     * The app key of the customer-service SDK; empty while the service is not configured.
     */
    fun getServiceAppKey(): String = prefs.getString(KEY_SERVICE_APP_KEY, "") ?: ""

    /**
     * Keeps what the home configuration says about the floating banner (its JSON, null for none)
     * and the customer service.
     */
    /**
     * Titles of the top menu entries that show a forward arrow, kept as a JSON array of strings;
     * null when none was configured or the stored text is unreadable.
     */
    fun getTopMenuForwardTitles(): List<String>? {
        val json = prefs.getString(KEY_TOP_MENU_FORWARD_TITLES, null) ?: return null
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { array.optString(it) }
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * The home's bottom ads as last loaded, for when a home load brings none; empty before any.
     */
    fun getBottomAdList(): List<CommonAdBean> {
        val json = prefs.getString(KEY_BOTTOM_AD_LIST, null) ?: return emptyList()
        return try {
            HomeData.parseAdList(JSONArray(json))
        } catch (e: JSONException) {
            emptyList()
        }
    }

    /** Keeps the home's bottom ads (the server's JSON array); an empty list is not kept. */
    fun setBottomAdList(json: JSONArray?) {
        if (json == null || json.length() == 0) return
        prefs.edit().putString(KEY_BOTTOM_AD_LIST, json.toString()).apply()
    }

    /**
     * The insurance rate a VIP's order is insured at (0.005 is 0.5 %); 0 when the server gave none.
     */
    var vipInsuredRate: Double
        get() = prefs.getString(KEY_VIP_INSURED_RATE, null)?.toDoubleOrNull() ?: 0.0
        set(value) {
            prefs.edit().putString(KEY_VIP_INSURED_RATE, value.toString()).apply()
        }

    /**
     * Minutes a new order may wait for payment; the server's window of 15 unless it gave another.
     */
    val payCountdownMinutes: Int
        get() = prefs.getInt(KEY_PAY_COUNTDOWN_MINUTES, 15)

    /**
     * The pay type the pay page selects when the order names none; -1 for none.
     */
    val defaultPayType: Int
        get() = prefs.getInt(KEY_DEFAULT_PAY_TYPE, -1)

    fun update(adJson: String?, serviceSetting: String?, serviceAppKey: String?) {
        prefs.edit()
            .putString(KEY_AD_BEAN, adJson)
            .putString(KEY_SERVICE_SETTING, serviceSetting)
            .putString(KEY_SERVICE_APP_KEY, serviceAppKey ?: "")
            .apply()
    }

    /** The newer version the server last offered (its version code); 0 when none. */
    fun getUpdateVersion(): Int = prefs.getInt(KEY_UPDATE_VERSION, 0)

    /** How the offered version must be taken: 0 the user may skip it, 1 forced. */
    fun getUpdateType(): Int = prefs.getInt(KEY_UPDATE_TYPE, 0)

    /** The same as [getUpdateType]: 0 while the update dialog may be left. */
    fun getLoginState(): Int = getUpdateType()

    /** What the offered version brings, as the update dialog shows it. */
    fun getUpdateContent(): String = prefs.getString(KEY_UPDATE_CONTENT, "") ?: ""

    /** Where the offered version's package is downloaded from. */
    fun getDownloadUrl(): String = prefs.getString(KEY_DOWNLOAD_URL, "") ?: ""

    /** Keeps the version the server offered. */
    fun setUpdateInfo(version: Int, type: Int, content: String?, downloadUrl: String?) {
        prefs.edit()
            .putInt(KEY_UPDATE_VERSION, version)
            .putInt(KEY_UPDATE_TYPE, type)
            .putString(KEY_UPDATE_CONTENT, content ?: "")
            .putString(KEY_DOWNLOAD_URL, downloadUrl ?: "")
            .apply()
    }

    private companion object {
        const val KEY_PAY_COUNTDOWN_MINUTES = "config_pay_countdown_minutes"
        const val KEY_DEFAULT_PAY_TYPE = "config_default_pay_type"
        const val CLIENT_TYPE_CUSTOMER = 1
        const val KEY_RUNNING_ORDER_TIP = "config_running_order_tip"
        const val KEY_SHARE_JUMP_URL = "config_share_jump_url"
        const val KEY_AD_BEAN = "config_ad_bean"
        const val KEY_SERVICE_SETTING = "config_service_setting"
        const val KEY_SERVICE_APP_KEY = "config_service_app_key"
        const val KEY_BOTTOM_AD_LIST = "config_bottom_ad_list"
        const val KEY_VIP_INSURED_RATE = "config_vip_insured_rate"
        const val KEY_TOP_MENU_FORWARD_TITLES = "config_top_menu_forward_titles"
        const val KEY_UPDATE_VERSION = "config_update_version"
        const val KEY_UPDATE_TYPE = "config_update_type"
        const val KEY_UPDATE_CONTENT = "config_update_content"
        const val KEY_DOWNLOAD_URL = "config_download_url"
    }
}
