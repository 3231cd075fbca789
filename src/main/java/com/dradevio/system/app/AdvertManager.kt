package com.dradevio.system.app

import android.content.SharedPreferences
import com.alvirel.bean.CommonAdBean
import com.google.gson.Gson

/**
 * The ads the home configuration hands out for the order pages, kept in the app's preferences.
 */
class AdvertManager(private val prefs: SharedPreferences) {

    /**
     * The banner across the middle ("waist") of an order's page; null when there is none.
     */
    fun getWaistBanner(): CommonAdBean? = parseAd(prefs.getString(KEY_WAIST_BANNER, null))

    val waistBannerAd: CommonAdBean?
        get() = getWaistBanner()

    /**
     * Keeps the waist banner's JSON; null removes it.
     */
    fun setWaistBanner(json: String?) {
        prefs.edit().putString(KEY_WAIST_BANNER, json).apply()
    }

    /**
     * Keeps the middle pages' ads: JSON objects of ad lists by order kind ("4", "5" ...), at the
     * top and at the bottom of the page; null removes them.
     */
    fun setMiddleAds(topAds: String?, bottomAds: String?) {
        prefs.edit().putString(KEY_MIDDLE_TOP_ADS, topAds).putString(KEY_MIDDLE_BOTTOM_ADS, bottomAds).apply()
    }

    /** The ads at the top of the middle page of [sendType]; null when there are none. */
    fun getTopAdList(sendType: Int): ArrayList<CommonAdBean>? = middleAds(KEY_MIDDLE_TOP_ADS, sendType)

    /** The ads at the bottom of the middle page of [sendType]; null when there are none. */
    fun getBottomAdList(sendType: Int): ArrayList<CommonAdBean>? = middleAds(KEY_MIDDLE_BOTTOM_ADS, sendType)

    /** The same as [getTopAdList]. */
    fun getTopBanners(sendType: Int): ArrayList<CommonAdBean>? = getTopAdList(sendType)

    /** The same as [getBottomAdList]. */
    fun getBottomBanners(sendType: Int): ArrayList<CommonAdBean>? = getBottomAdList(sendType)

    private fun middleAds(key: String, sendType: Int): ArrayList<CommonAdBean>? {
        val json = prefs.getString(key, null)
        if (json.isNullOrEmpty()) return null
        val list = try {
            org.json.JSONObject(json).optJSONArray(sendType.toString())
        } catch (e: org.json.JSONException) {
            null
        } ?: return null
        val ads = ArrayList<CommonAdBean>()
        for (i in 0 until list.length()) {
            parseAd(list.optJSONObject(i)?.toString())?.let { ads.add(it) }
        }
        return ads
    }

    /**
     * The ad at the top of the add-order page of [orderType]; null when there is none.
     */
    fun getTopAd(orderType: Int): CommonAdBean? = orderAd(KEY_TOP_ADS, orderType)

    /**
     * The banner of the add-order page of [orderType]; null when there is none.
     */
    fun getBannerAd(orderType: Int): CommonAdBean? = orderAd(KEY_BANNER_ADS, orderType)

    /**
     * Keeps the add-order pages' ads: JSON objects of ads by order type ("0", "1" ...); null
     * removes them.
     */
    fun setOrderAds(topAds: String?, bannerAds: String?) {
        prefs.edit().putString(KEY_TOP_ADS, topAds).putString(KEY_BANNER_ADS, bannerAds).apply()
    }

    private fun orderAd(key: String, orderType: Int): CommonAdBean? {
        val json = prefs.getString(key, null)
        if (json.isNullOrEmpty()) return null
        return try {
            parseAd(org.json.JSONObject(json).optJSONObject(orderType.toString())?.toString())
        } catch (e: org.json.JSONException) {
            null
        }
    }

    /**
     * The home page's floating ad plays at most once a day: false once it was shown today.
     */
    fun isFloatAdEnabled(): Boolean {
        val shownAt = prefs.getLong(KEY_FLOAT_AD_SHOWN, 0L)
        return shownAt == 0L || dayOf(shownAt) != dayOf(System.currentTimeMillis())
    }

    /** Notes that the floating ad has just been shown. */
    fun onFloatAdShown() {
        prefs.edit().putLong(KEY_FLOAT_AD_SHOWN, System.currentTimeMillis()).apply()
    }

    /**
     * Ads the user closed, by ad key, with the time up to which each stays hidden; empty when
     * none was closed or the stored text is unreadable.
     */
    fun closeTimeMap(): java.util.HashMap<String, Long> {
        val map = java.util.HashMap<String, Long>()
        val json = prefs.getString(KEY_CLOSE_TIMES, null)
        if (json.isNullOrEmpty()) return map
        try {
            val closeTimes = org.json.JSONObject(json)
            for (key in closeTimes.keys()) {
                map[key] = closeTimes.optLong(key)
            }
        } catch (e: org.json.JSONException) {
            map.clear()
        }
        return map
    }

    private fun dayOf(millis: Long): String =
        java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date(millis))

    companion object {
        private const val KEY_WAIST_BANNER = "advert_waist_banner"
        private const val KEY_TOP_ADS = "advert_order_top_ads"
        private const val KEY_MIDDLE_TOP_ADS = "advert_middle_top_ads"
        private const val KEY_MIDDLE_BOTTOM_ADS = "advert_middle_bottom_ads"
        private const val KEY_BANNER_ADS = "advert_order_banner_ads"
        private const val KEY_FLOAT_AD_SHOWN = "advert_float_ad_shown"
        private const val KEY_CLOSE_TIMES = "advert_close_times"

        private val gson = Gson()

        /**
         * An ad from its JSON; null for none or for text that is no ad.
         */
        @JvmStatic
        fun parseAd(json: String?): CommonAdBean? {
            if (json.isNullOrEmpty()) return null
            return try {
                gson.fromJson(json, CommonAdBean::class.java)
            } catch (e: RuntimeException) {
                null
            }
        }
    }
}
