package com.dradevio.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.intentmodel.ToMainIntentData

/**
 * Intents for links: web addresses open in the app's web screen, app links ([UriUtils]) on the
 * page they name ([IntentFactory.createUriIntent]). Any other link gives null.
 */
object IntentUtils {

    @JvmStatic
    fun buildUrlIntent(context: Context, url: String?): Intent? {
        if (TextUtils.isEmpty(url)) return null
        val link = url!!.trim()
        if (link.startsWith("http://", true) || link.startsWith("https://", true)) {
            return IntentFactory.getWebIntent(context, "", link)
        }
        if (UriUtils.pageOf(link) == null) return null
        return IntentFactory.createUriIntent(context, link)
    }

    /** The intent of the link [uri]; null for a link the app does not know. */
    @JvmStatic
    fun resolveIntent(context: Context, uri: android.net.Uri?): Intent? = buildUrlIntent(context, uri?.toString())

    @JvmStatic
    fun parseIntent(context: Context, link: String?): Intent? = buildUrlIntent(context, link)

    @JvmStatic
    fun createUrlIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    @JvmStatic
    fun getLinkIntent(context: Context, link: String?): Intent? = buildUrlIntent(context, link)

    /** The same as [buildUrlIntent]. */
    @JvmStatic
    fun buildWebIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    fun getUrlIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    @JvmStatic
    fun buildIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    /** The same as [buildUrlIntent]: a web address opens in the app's web screen. */
    @JvmStatic
    fun createWebIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    /** The same as [buildUrlIntent]. */
    @JvmStatic
    fun createIntent(context: Context, url: String?): Intent? = buildUrlIntent(context, url)

    /** The order page for [data], from a middle page. */
    @JvmStatic
    fun getAddOrderIntent(context: Context, data: ToAddOrderIntentData): Intent = IntentFactory.buildOrderIntent(context, data)

    /**
     * An app link goes to the main screen, which reads the link from the intent data's path;
     * "home" selects the home tab. "freight" names the freight side, which has its own main
     * screen.
     */
    @JvmStatic
    fun getUriIntent(context: Context, uri: String?): Intent? {
        val page = UriUtils.pageOf(uri) ?: return null
        if (page == PAGE_FREIGHT) {
            return IntentFactory.createFreightMainIntent(context)
        }
        val data = ToMainIntentData(path = uri, selectHomeTab = page == "home")
        return IntentFactory.getMainIntent(context, data)
    }

    private const val PAGE_FREIGHT = "freight"
}
