package com.alvirel.util

import android.content.Context
import android.content.Intent

/**
 * Intents of the in-app web page, under the names the order pages use; see [WebIntentHelper] for
 * how the address is made.
 */
object FinalsDialogHelper {

    /** A web page for [url] (or page number), placeholders filled and query values added. */
    @JvmStatic
    @JvmOverloads
    fun buildWebIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent = WebIntentHelper.createWebIntent(context, title, url, placeholders, query)

    /** The same as [buildWebIntent]. */
    @JvmStatic
    fun buildIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent = WebIntentHelper.createWebIntent(context, title, url, placeholders, query)

    /** A web page for the page number [page] with [query] values added. */
    @JvmStatic
    fun buildIntent(context: Context, title: String?, page: String?, query: Map<String, Any?>): Intent =
        WebIntentHelper.createWebIntent(context, title, page, null, query)

    /** The same as [buildWebIntent]. */
    @JvmStatic
    @JvmOverloads
    fun buildLinkIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent = WebIntentHelper.createWebIntent(context, title, url, placeholders, query)

    /** The same as [buildWebIntent]. */
    @JvmStatic
    @JvmOverloads
    fun createWebIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?,
        query: Map<String, Any?>? = null
    ): Intent = WebIntentHelper.createWebIntent(context, title, url, placeholders, query)

    /**
     * The notice page [title] (a middle page's 使用须知): the page number or address [content] the
     * app's settings give for it, its placeholders filled from [params]; [button] its button text.
     */
    @JvmStatic
    fun getNoticeIntent(context: Context, title: String?, content: String?, button: String?, params: Map<String, String?>?): Intent =
        WebIntentHelper.createWebIntent(context, title, content, params, null)

    /** The same as [getNoticeIntent], under the name the buy middle page uses. */
    @JvmStatic
    fun createIntentWithButton(context: Context, title: String?, content: String?, button: String?, params: Map<String, String?>?): Intent =
        getNoticeIntent(context, title, content, button, params)

    /** The web page of the page number (or address) [content], its placeholders filled from [placeholders]. */
    @JvmStatic
    fun createIntent(context: Context, title: String?, content: String?, placeholders: Map<String, String?>?): Intent =
        WebIntentHelper.createWebIntent(context, title, content, placeholders, null)

    /** The same as [getNoticeIntent]. */
    @JvmStatic
    fun createNoticeIntent(context: Context, title: String?, content: String?, button: String?, params: Map<String, String?>?): Intent =
        getNoticeIntent(context, title, content, button, params)

    /** The same as [buildIntent], for query names that may be missing (those are left out). */
    @JvmStatic
    @JvmName("createWebIntentWithQuery")
    fun createWebIntent(context: Context, title: String?, page: String?, query: HashMap<String?, Any?>): Intent {
        val values = HashMap<String, Any?>()
        query.forEach { (key, value) -> if (key != null) values[key] = value }
        return WebIntentHelper.createWebIntent(context, title, page, null, values)
    }

    /** The web page of the page number (or address) [page], its placeholders filled from [placeholders]. */
    @JvmStatic
    fun createWebPageIntent(
        context: Context,
        title: String?,
        page: String?,
        placeholders: Map<String, String?>?
    ): Intent = WebIntentHelper.createWebIntent(context, title, page, placeholders, null)

    /** The web page of [url], its placeholders filled from [placeholders]. */
    @JvmStatic
    fun getWebIntent(
        context: Context,
        title: String?,
        url: String?,
        placeholders: Map<String, String?>?
    ): Intent = WebIntentHelper.createWebIntent(context, title, url, placeholders, null)

    /** The web page of the page number [key], its placeholders filled from [placeholders]. */
    @JvmStatic
    fun getWebIntentByKey(
        context: Context,
        title: String?,
        key: String?,
        placeholders: Map<String, String?>?
    ): Intent = WebIntentHelper.createWebIntent(context, title, key, placeholders, null)
}
