package com.alvirel.common.web

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

/**
 * Sends native events to the page in a WebView: the page's `window.onNativeEvent(name, params)`
 * is called, and what it returns comes back through [EventCallback].
 */
class WebEventSender(private val webView: WebView?) {

    /** Gets what the page's handler returned (null when the page has no handler). */
    fun interface EventCallback {
        fun onResult(result: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun sendEvent(eventName: String?, params: String?, callback: EventCallback?) {
        val view = webView
        if (view == null || eventName.isNullOrEmpty()) {
            callback?.onResult(null)
            return
        }
        val script = buildScript(eventName, params)
        val run = Runnable {
            view.evaluateJavascript(script) { value ->
                callback?.onResult(if (value == null || value == "null") null else value)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else mainHandler.post(run)
    }

    companion object {
        /** The script that hands the event to the page; both values are passed as JS strings. */
        @JvmStatic
        fun buildScript(eventName: String, params: String?): String {
            val name = JSONObject.quote(eventName)
            val data = JSONObject.quote(params ?: "")
            return "(function(){if(window.onNativeEvent){return window.onNativeEvent($name,$data);}return null;})()"
        }
    }
}
