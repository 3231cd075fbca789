package com.dradevio.util

import android.net.Uri

/**
 * The app's own links, "app://page?params", which name a page of the app.
 */
object UriUtils {

    const val SCHEME = "app"

    /**
     * The link of [page]; [params] is a query string ("a=1&b=2") or empty.
     */
    @JvmStatic
    fun buildUri(page: String, params: String?): String {
        val base = "$SCHEME://$page"
        return if (params.isNullOrEmpty()) base else "$base?$params"
    }

    /**
     * The page an app link names, or null for any other link.
     */
    @JvmStatic
    fun pageOf(link: String?): String? {
        if (link.isNullOrEmpty()) return null
        val uri = Uri.parse(link)
        return if (SCHEME == uri.scheme) uri.host else null
    }
}
