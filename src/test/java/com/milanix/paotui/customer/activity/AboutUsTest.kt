/*
 * The test builds AboutUsActivity and reads its Compose tree through StartSupport.composeNodes. It
 * finds nodes by the text they show and presses them by invoking their OnClick semantics action
 * directly, with no touch events. The tree is read once, so a node found before a click can still
 * be used after it.
 */
package com.milanix.paotui.customer.activity

import androidx.compose.ui.semantics.SemanticsActions
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The about page (Compose): the app's name, version and text; the registration line opens its web page; back closes. */
@RunWith(RobolectricTestRunner::class)
class AboutUsTest {

    @Test
    fun showsTheAppAndOpensTheRegistrationPageThenCloses() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Unmerged nodes keep each Text's own string apart, so exact matches on single labels
        // work.
        val all = StartSupport.composeNodes(activity.window.decorView)
        val shown = all.map { StartSupport.text(it) }
        assertTrue(shown.toString(), shown.contains(activity.getString(com.dradevio.setting.R.string.uu_main_app_name)))
        assertTrue(shown.toString(), shown.contains("1.0.0.0 (b2002ce)"))

        // The first node with this text is clicked; the page it starts is recognised only by the
        // end of its class name.
        all.first { StartSupport.text(it) == "网站备案信息" }.config[SemanticsActions.OnClick].action!!.invoke()
        val web = shadowOf(activity).nextStartedActivity
        assertTrue(web.toString(), web.component!!.className.endsWith("WebViewtActivity"))
        all.first { StartSupport.text(it) == "返回" }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(activity.isFinishing)
    }
}
