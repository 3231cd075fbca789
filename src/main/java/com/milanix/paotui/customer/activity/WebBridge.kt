package com.milanix.paotui.customer.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alvirel.common.web.WebEventSender
import com.dradevio.fragment.WebFragment
import com.dradevio.util.WebPageHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bridge between a web page and its screen. The page calls the methods of the script object
 * [JS_NAME] (on a WebView thread; each call is run on the main thread), and the screen sends the
 * page events through [sendEvent]. What the page asks of the head is left to the screen, which
 * implements the abstract members.
 */
abstract class WebBridge(
    protected val activity: BaseActivity,
    protected val fragment: WebFragment,
    private var webView: WebView?,
    private val helper: WebPageHelper
) {
    /** The page id the page gave for page tracking; null until it gives one. */
    var pageId: Int? = null
        private set

    private val mainHandler = Handler(Looper.getMainLooper())
    private val eventSender = WebEventSender(webView)
    private var started = false

    /** Show or hide the head, fading it when [expand]. */
    abstract fun setAppBarVisible(visible: Boolean, expand: Boolean)

    abstract fun setDashVisible(visible: Boolean)

    /** Show or hide the share item; [type] 1 is the dark icon, other values the white one. */
    abstract fun setRightVisible(visible: Boolean, type: Int)

    /** The head's colours and back style, as {"params": {...}}. */
    abstract fun onAppBarParams(`object`: JSONObject?)

    abstract fun onRightTextParams(text: String?)

    abstract fun setTitleText(title: String?)

    abstract fun showRefreshButton()

    /** Makes the bridge's script object known to the page. */
    fun start() {
        val view = webView ?: return
        if (started) return
        started = true
        view.addJavascriptInterface(ScriptObject(), JS_NAME)
    }

    fun sendEvent(eventName: String?, params: String?, callback: WebEventSender.EventCallback?) {
        eventSender.sendEvent(eventName, params, callback)
    }

    /** Tells the page which head item was used, e.g. 178 for its share item. */
    fun handleNav(type: Int) {
        sendEvent("navAction", JSONObject().put("type", type).toString(), null)
    }

    fun close() {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /** Results of screens the page opened go back to whoever waits for them. */
    fun onBridgeResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper.handleResult(requestCode, resultCode, data)
    }

    /** Tells the page which of the permissions it asked for were granted. */
    fun onBridgePermission(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = JSONArray()
        permissions.forEachIndexed { index, permission ->
            granted.put(
                JSONObject()
                    .put("permission", permission)
                    .put("granted", grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED)
            )
        }
        sendEvent(
            "permissionResult",
            JSONObject().put("requestCode", requestCode).put("results", granted).toString(),
            null
        )
    }

    fun onBridgeDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        if (started) {
            webView?.removeJavascriptInterface(JS_NAME)
        }
        started = false
        webView = null
    }

    private fun runOnMain(block: () -> Unit) {
        mainHandler.post {
            if (webView != null && !activity.isFinishing) block()
        }
    }

    /** What the page's script can call. */
    inner class ScriptObject {
        @JavascriptInterface
        fun setTitle(title: String?) = runOnMain { setTitleText(title) }

        @JavascriptInterface
        fun setAppBar(params: String?) = runOnMain {
            onAppBarParams(if (params.isNullOrEmpty()) null else runCatching { JSONObject(params) }.getOrNull())
        }

        @JavascriptInterface
        fun setRightText(text: String?) = runOnMain { onRightTextParams(text) }

        @JavascriptInterface
        fun showAppBar(visible: Boolean, expand: Boolean) = runOnMain { setAppBarVisible(visible, expand) }

        @JavascriptInterface
        fun showDash(visible: Boolean) = runOnMain { setDashVisible(visible) }

        @JavascriptInterface
        fun showShare(visible: Boolean, type: Int) = runOnMain { setRightVisible(visible, type) }

        @JavascriptInterface
        fun showRefresh() = runOnMain { showRefreshButton() }

        @JavascriptInterface
        fun setPageId(id: Int) {
            pageId = id
        }

        @JavascriptInterface
        fun closePage() = runOnMain { close() }
    }

    companion object {
        /** The name the page reaches the bridge by. */
        const val JS_NAME = "AppBridge"
    }
}
