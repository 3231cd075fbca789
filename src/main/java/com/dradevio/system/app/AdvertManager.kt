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

    companion object {
        private const val KEY_WAIST_BANNER = "advert_waist_banner"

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
