package com.dradevio.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Passes the activity's pause and resume on to the web views it shows, so their pages stop
 * running scripts and media while the screen is not in front.
 */
class LifecycleHelper(private val activity: Activity) {

    fun onPause() {
        webViews().forEach { it.onPause() }
    }

    fun onResume() {
        webViews().forEach { it.onResume() }
    }

    private fun webViews(): List<WebView> {
        val result = ArrayList<WebView>()
        activity.window?.peekDecorView()?.let { collect(it, result) }
        return result
    }

    private fun collect(view: View, into: MutableList<WebView>) {
        if (view is WebView) {
            into.add(view)
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collect(view.getChildAt(i), into)
            }
        }
    }
}
