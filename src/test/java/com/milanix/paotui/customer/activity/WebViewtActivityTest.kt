package com.milanix.paotui.customer.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.alvirel.activity.SplashActivity
import com.milanix.paotui.customer.R
import java.net.URL
import org.robolectric.shadows.ShadowDialog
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
    fun thePrivacyDialogsLinkLoadsThePolicyPageFromTheServer() {
        val server = StartSupport.startServer()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup().get()
            while (shadowOf(splash).nextStartedActivity != null) { }
            val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_content)
            (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
            val activity = Robolectric.buildActivity(WebViewtActivity::class.java, shadowOf(splash).nextStartedActivity)
                .setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val web = webViewIn(activity.window.decorView)!!
            val loaded = shadowOf(web).lastLoadedUrl
            assertTrue(loaded, loaded!!.startsWith(server.baseUrl + "privacy"))
            // The server serves it as a plain page: its title and a line of text.
            assertTrue(URL(loaded).readText().contains("<h1>隐私政策</h1><p>"))
        } finally {
            server.stop()
        }
    }
}
