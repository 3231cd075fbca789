package com.dradevio.adback

import com.dradevio.system.app.AppInstance

/**
 * The way back to the app (or ad) that opened this one by a link: the link's "backurl", kept so
 * that a page can offer to go back there.
 */
class AdBackManager private constructor(private val app: AppInstance) {

    fun saveBackUrl(url: String?) {
        app.prefs.edit().putString(KEY_BACK_URL, url ?: "").apply()
    }

    companion object {
        private const val KEY_BACK_URL = "ad_back_url"

        @JvmStatic
        fun getManager(app: AppInstance): AdBackManager = AdBackManager(app)
    }
}
