package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The WebViewClient of the web pages: web addresses load in the page, any other scheme (tel:,
 * mailto:, other apps) goes to the system; the end of a load and a failed main page are reported
 * to the [Listener].
 */
class PageWebClient(activity: Activity, listener: Listener) : WebViewClient() {

    interface Listener {
        fun onPageLoaded()

        fun onLoadFailed(url: String?, description: String?, errorCode: Int)
    }

    private var activity: Activity? = activity
    private var listener: Listener? = listener

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return handleUrl(request?.url?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrl(url)
    }

    /** true when the address was handed to the system instead of the page. */
    private fun handleUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https" || scheme == "about" || scheme == "javascript") {
            return false
        }
        val host = activity ?: return true
        try {
            host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageLoaded()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failed pictures or scripts of a page that loaded are no failure of the page.
        if (request?.isForMainFrame == true) {
            listener?.onLoadFailed(request.url?.toString(), error?.description?.toString(), error?.errorCode ?: -1)
        }
    }

    /** Drops the screen and the listener, so a late callback reaches neither. */
    fun destroy() {
        activity = null
        listener = null
    }
}
