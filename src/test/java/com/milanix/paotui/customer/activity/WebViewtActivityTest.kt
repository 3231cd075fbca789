/*
 * Checks that the two named links in the splash screen's privacy dialog each open the web activity
 * on the matching page of the local server. The test taps each clickable span by its visible text
 * and builds the web activity from the intent the splash recorded. It idles the main looper so the
 * load is issued, then fetches the loaded address itself to confirm the page carries the expected
 * title. The server is stopped in finally, so a failed assertion does not leave it running.
 */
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

    /**
     * Depth-first search of a view tree for the first WebView; returns null when the tree holds
     * none.
     */
    private fun webViewIn(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) webViewIn(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun thePrivacyDialogsLinksLoadTheAgreementAndPolicyPagesFromTheServer() {
        val server = StartSupport.startServer()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup().get()
            // Drains every activity the splash started during setup, so the next
            // nextStartedActivity read belongs to the link tap.
            while (shadowOf(splash).nextStartedActivity != null) { }
            val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_content)
            val text = content.text as Spanned
            // Each name in the text opens its page; the server serves it as a plain page: its title and a line of text.
            for ((name, path) in listOf("《用户协议》" to "agreement", "《隐私政策》" to "privacy")) {
                // single throws unless exactly one span covers that exact text, so a missing or
                // doubled link fails the test.
                text.getSpans(0, text.length, ClickableSpan::class.java).single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == name }.onClick(content)
                val activity = Robolectric.buildActivity(WebViewtActivity::class.java, shadowOf(splash).nextStartedActivity)
                    .setup().get()
                // Idling runs whatever the activity queued during setup before the loaded URL is
                // read.
                shadowOf(Looper.getMainLooper()).idle()
                val loaded = shadowOf(webViewIn(activity.window.decorView)!!).lastLoadedUrl
                assertTrue(loaded, loaded!!.startsWith(server.baseUrl + path))
                // readText fetches the page over HTTP straight from the server; the link name
                // without its 《》 brackets must be the page's h1, followed by a paragraph.
                assertTrue(URL(loaded).readText().contains("<h1>" + name.trim('《', '》') + "</h1><p>"))
            }
        } finally {
            server.stop()
        }
    }
}
