/*
 * Follows the hand-off from the main screen to the login page through the page opened before it.
 * MainActivity is built and its login tips view is clicked. The intent it started for result is
 * replayed into LoginPreActivity, which starts LoginActivity for result in turn. An OK delivered
 * back to LoginPreActivity must make it finish with OK as well. setUp starts the local server and
 * sets the privacy and guide flags before any activity is built; tearDown stops the server.
 */
package com.alvirel.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/** The login tips of the main screen open the page before the login, which hands its result back. */
@RunWith(RobolectricTestRunner::class)
class LoginPreTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Both flags are set here so every activity built in the test reads them already set.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theLoginTipsOpenTheLoginThroughThePageBeforeIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.mainLoginTipsView).performClick()
        // nextStartedActivityForResult takes the intent off the shadow's queue, so it is read once
        // and then replayed into the next activity.
        val preIntent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginPreActivity::class.java.name, preIntent.component!!.className)

        val pre = Robolectric.buildActivity(LoginPreActivity::class.java, preIntent).setup().get()
        val login = shadowOf(pre).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // The request code is checked by value; the receiveResult below is matched to it through
        // the same intent.
        assertEquals(205, login.requestCode)
        // Signed in on the login page: its OK goes back through this page to the main screen.
        shadowOf(pre).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertTrue(pre.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pre).resultCode)
    }
}
