package com.milanix.paotui.customer.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's web screen, as the privacy dialog's link opens it, on a host with a WebView package. */
@RunWith(RobolectricTestRunner::class)
class WebViewtActivityTest {

    private fun webViewIn(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) webViewIn(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun thePrivacyPageLoadsFromTheServer() {
        val server = StartSupport.startServer()
        try {
            val activity = Robolectric.buildActivity(WebViewtActivity::class.java, IntentFactory.getPrivacyPolicyIntent(StartSupport.app()))
                .setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val web = webViewIn(activity.window.decorView)!!
            val loaded = shadowOf(web).lastLoadedUrl
            assertTrue(loaded, loaded!!.startsWith(server.baseUrl + "privacy"))
        } finally {
            server.stop()
        }
    }
}
