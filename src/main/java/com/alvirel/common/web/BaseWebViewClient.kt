package com.alvirel.common.web

import android.app.Activity
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Base of the pages' WebViewClients: a main page that fails to load is reported to
 * [onPageError], a certificate error to [onSslError] (which by default cancels the load).
 */
abstract class BaseWebViewClient(activity: Activity) : WebViewClient() {

    protected var activity: Activity? = activity

    /** The main page at [failingUrl] failed to load. */
    open fun onPageError(failingUrl: String?, description: String?, errorCode: Int) {
    }

    open fun onSslError(handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failed pictures or scripts of a page that loaded are no failure of the page.
        if (request?.isForMainFrame == true) {
            onPageError(request.url?.toString(), error?.description?.toString(), error?.errorCode ?: -1)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        onSslError(handler, error)
    }
}
