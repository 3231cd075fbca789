package com.dradevio.util

import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The settings the app's web pages need.
 */
object WebViewSetup {

    /**
     * Scripts and DOM storage on, pages fit the screen, no text scaling, mixed content allowed
     * only where the system considers it compatible. Without a view nothing happens.
     */
    @JvmStatic
    fun setupWebView(activity: Activity?, webView: WebView?) {
        if (activity == null || webView == null) return
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.textZoom = 100
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.allowFileAccess = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }
}
