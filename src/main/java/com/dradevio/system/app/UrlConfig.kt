package com.dradevio.system.app

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.dradevio.system.R

/**
 * Server addresses. The server URL is a setting: until one is stored it is the `server_url`
 * string resource, which is empty.
 */
class UrlConfig(private val context: Context, private val prefs: SharedPreferences) {

    var serverUrl: String
        get() = prefs.getString(KEY_SERVER_URL, null) ?: context.getString(R.string.server_url)
        set(value) {
            prefs.edit().putString(KEY_SERVER_URL, value).apply()
        }

    /**
     * The address web pages are put under: the server URL.
     */
    val baseUrl: String
        get() = serverUrl

    /**
     * The privacy policy page, served under the server URL.
     */
    val privacyPolicyUrl: String
        get() = serverUrl.trimEnd('/') + "/privacy"

    /**
     * The address of the page [key] (a page number, or the name a page asks by): the template kept
     * under it, else the page served under the server URL ("/page/<key>").
     */
    fun pageUrl(key: String): String = prefs.getString(key, null) ?: (serverUrl.trimEnd('/') + "/page/" + key)

    /** The member level page, served under the server URL. */
    /** The hosts of the app's API families the React Native pages post to; this server answers all. */
    fun getPrimaryUrl(): String = serverUrl

    fun getSecondaryUrl(): String = serverUrl

    fun getTertiaryUrl(): String = serverUrl

    fun getMemberLevelUrl(): String = serverUrl.trimEnd('/') + "/member"

    /**
     * The user agreement page, served under the server URL.
     */
    val agreementUrl: String
        get() = serverUrl.trimEnd('/') + "/agreement"

    /**
     * The page of the services related to an order, served under the server URL.
     */
    fun relatedServiceUrl(orderId: String?): String =
        serverUrl.trimEnd('/') + "/related?orderid=" + Uri.encode(orderId ?: "")

    /**
     * The page that adds a common address, served under the server URL; "{$type}" and
     * "{$searchkey}" are filled in by the caller.
     */
    fun getAddAddressUrl(): String =
        serverUrl.trimEnd('/') + "/address/edit?type={\$type}&searchkey={\$searchkey}"

    /**
     * The page that reports a wrong place, served under the server URL; "{$type}",
     * "{$addresscity}", "{$addresscounty}", "{$addresstitle}", "{$addressnote}", "{$addresslng}"
     * and "{$addresslat}" are filled in by the caller.
     */
    fun getAddressErrorUrl(): String =
        serverUrl.trimEnd('/') + "/address/error?type={\$type}&city={\$addresscity}&county={\$addresscounty}" +
            "&title={\$addresstitle}&note={\$addressnote}&lng={\$addresslng}&lat={\$addresslat}"

    /** 1 lists the shop address among the user's addresses; 0 (kept until set) leaves it out. */
    fun getShopAddressSwitch(): Int = prefs.getInt(KEY_SHOP_ADDRESS_SWITCH, 0)

    /**
     * The day ("yyyy-MM-dd") the upload limit tip was last shown; "" before it ever was.
     */
    fun getUploadTipDate(): String = prefs.getString(KEY_UPLOAD_TIP_DATE, "") ?: ""

    fun setUploadTipDate(date: String?) {
        prefs.edit().putString(KEY_UPLOAD_TIP_DATE, date ?: "").apply()
    }

    /** The time the home's ads are checked against (their end and close times), in ms. */
    fun currentTime(): Long = System.currentTimeMillis()

    /** Minutes between two loads of the home's order trace. */
    var orderRefreshMinutes: Int
        get() = prefs.getInt(KEY_ORDER_REFRESH_MINUTES, 5)
        set(value) {
            prefs.edit().putInt(KEY_ORDER_REFRESH_MINUTES, value).apply()
        }

    /** 1 turns the home's order trace off. */
    var orderTraceDisabled: Int
        get() = prefs.getInt(KEY_ORDER_TRACE_DISABLED, 0)
        set(value) {
            prefs.edit().putInt(KEY_ORDER_TRACE_DISABLED, value).apply()
        }

    /** The highest goods value the add-order page insures, in yuan, as text. */
    fun getMaxGoodsValue(): String = prefs.getString(KEY_MAX_GOODS_VALUE, null) ?: "10000"

    /** The insurance fee, in yuan, that a U-plus member doesn't pay. */
    fun getVipFreeInsuranceDiscount(): Double = prefs.getFloat(KEY_VIP_FREE_INSURANCE, 3f).toDouble()

    private companion object {
        const val KEY_MAX_GOODS_VALUE = "url_max_goods_value"
        const val KEY_VIP_FREE_INSURANCE = "url_vip_free_insurance"
        const val KEY_UPLOAD_TIP_DATE = "url_upload_tip_date"
        const val KEY_ORDER_REFRESH_MINUTES = "url_order_refresh_minutes"
        const val KEY_ORDER_TRACE_DISABLED = "url_order_trace_disabled"
        const val KEY_SERVER_URL = "url_server_url"
        const val KEY_SHOP_ADDRESS_SWITCH = "url_shop_address_switch"
    }
}
