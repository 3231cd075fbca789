package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * The falling coupon of the add-order page, kept in the app's preferences: the campaign the home
 * configuration runs (its page address and how long the user stays on the page before the coupon
 * falls), and the campaign whose countdown already ran, so each campaign counts down once.
 */
class CouponState(private val prefs: SharedPreferences) {

    /** The page address of the running campaign; "" when none runs. */
    fun getCampaignUrl(): String = prefs.getString(KEY_CAMPAIGN_URL, "") ?: ""

    /** Seconds on the add-order page before the coupon falls; 0 when none falls. */
    fun getCountdownSeconds(): Int = prefs.getInt(KEY_COUNTDOWN_SECONDS, 0)

    /** Keeps the campaign of the home configuration (null for none). */
    fun update(campaignUrl: String?, countdownSeconds: Int) {
        prefs.edit()
            .putString(KEY_CAMPAIGN_URL, campaignUrl ?: "")
            .putInt(KEY_COUNTDOWN_SECONDS, countdownSeconds)
            .apply()
    }

    /** The campaign whose countdown already ran; null before any. */
    fun getUrl(): String? = prefs.getString(KEY_URL, null)

    fun setUrl(url: String?) {
        prefs.edit().putString(KEY_URL, url).apply()
    }

    private companion object {
        const val KEY_CAMPAIGN_URL = "coupon_campaign_url"
        const val KEY_COUNTDOWN_SECONDS = "coupon_countdown_seconds"
        const val KEY_URL = "coupon_counted_url"
    }
}
