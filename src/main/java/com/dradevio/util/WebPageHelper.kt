package com.dradevio.util

import android.app.Activity
import android.content.Intent

/**
 * Screens a web page opens for a result (e.g. picking a file): each request code keeps the
 * callback that gets its result, once.
 */
class WebPageHelper(private var activity: Activity?) {

    fun interface ResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }

    private val pending = HashMap<Int, ResultCallback>()

    /**
     * Opens [intent]; its result goes to [callback]. false when nothing could be opened.
     */
    fun startForResult(intent: Intent, requestCode: Int, callback: ResultCallback): Boolean {
        val host = activity ?: return false
        pending[requestCode] = callback
        if (!ActivityLauncher.startForResult(host, intent, requestCode)) {
            pending.remove(requestCode)
            return false
        }
        return true
    }

    /**
     * Hands a result to the callback waiting for it; true when one was waiting.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = pending.remove(requestCode) ?: return false
        callback.onResult(resultCode, data)
        return true
    }

    /**
     * Drops the waiting callbacks and the activity, when the page goes away.
     */
    fun release() {
        pending.clear()
        activity = null
    }
}
