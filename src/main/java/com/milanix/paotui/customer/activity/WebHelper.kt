package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Ties a page's WebView to its screen: cookies and downloads when set up, the view's timers with
 * the screen's pause and resume, and the view's teardown when the screen goes.
 */
class WebHelper(private var activity: Activity?, private var webView: WebView?) {

    /** Keeps the page's cookies (its sign-in) and hands downloads to the system. */
    fun init() {
        val view = webView ?: return
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(view, true)
        view.setDownloadListener { url, _, _, _, _ ->
            val host = activity ?: return@setDownloadListener
            try {
                host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /** The same as [init]. */
    fun load() = init()

    /** The same as [resume]. */
    fun onResume() = resume()

    /** The same as [pause]. */
    fun onPause() = pause()

    fun resume() {
        webView?.onResume()
        webView?.resumeTimers()
    }

    fun pause() {
        webView?.onPause()
    }

    /** Stops and destroys the view; it is taken out of its parent first, as WebView asks. */
    fun release() {
        webView?.let { view ->
            view.stopLoading()
            view.setDownloadListener(null)
            (view.parent as? ViewGroup)?.removeView(view)
            view.removeAllViews()
            view.destroy()
        }
        CookieManager.getInstance().flush()
        webView = null
        activity = null
    }
}
