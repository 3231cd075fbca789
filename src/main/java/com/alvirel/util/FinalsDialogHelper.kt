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
