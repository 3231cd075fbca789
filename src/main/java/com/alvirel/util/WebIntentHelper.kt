package com.alvirel.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.activity.WebViewtActivity
import com.milanix.paotui.lib.util.UrlUtils

/**
 * Builds the intents of the in-app web page ([WebViewtActivity], extras "title" and "url").
 *
 * The address may be given whole, or as a page number: the app's settings keep the addresses of
 * the server's pages under their numbers ("5", "16", ...). Placeholders of the address
 * ("{$ordercode}" and the like) are filled from `placeholders`; `query` values are added as
 * query parameters.
 */
object WebIntentHelper {

    @JvmStatic
    @JvmOverloads
    fun createWebIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent {
        val intent = Intent(context, WebViewtActivity::class.java)
        intent.putExtra("title", title ?: "")
        intent.putExtra("url", resolveUrl(context, url, placeholders, query))
        return intent
    }

    /** The same as [createWebIntent]. */
    @JvmStatic
    @JvmOverloads
    fun buildWebIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent = createWebIntent(context, title, url, placeholders, query)

    /**
     * The full address: a page number is looked up in the app's settings, the placeholders are
     * filled, then the query values are appended. "" when there is no address.
     */
    @JvmStatic
    fun resolveUrl(
        context: Context,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>?
    ): String {
        var address = url?.trim() ?: ""
        if (address.isNotEmpty() && address.all { it.isDigit() }) {
            address = AppInstance.getInstance().urlConfig.pageUrl(address)
        }
        if (TextUtils.isEmpty(address)) return ""
        val values = HashMap<String, String>()
        placeholders?.forEach { (key, value) -> values[key] = value ?: "" }
        address = UrlUtils.buildUrl(address, context.applicationContext as? AppInstance, values)
        if (!query.isNullOrEmpty()) {
            val builder = Uri.parse(address).buildUpon()
            query.forEach { (key, value) -> builder.appendQueryParameter(key, value?.toString() ?: "") }
            address = builder.build().toString()
        }
        return address
    }
}
