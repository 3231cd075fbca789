/*
 * Robolectric tests of the app's start path. Each test builds SplashActivity from the launcher
 * intent and reads the privacy dialog through ShadowDialog. It answers the dialog with
 * StartSupport.answerPrivacy, then idles the main looper so the splash's posted steps run, and
 * reads the next started activity from the activity's shadow. Robolectric never starts that
 * activity by itself, so a test that goes further builds it from the recorded intent. Every test
 * gets a fresh local server in setUp, stopped in tearDown.
 */
package com.milanix.paotui.customer

import android.content.Intent
import android.os.Looper
import android.view.View
import com.alvirel.activity.GuideActivity
import com.alvirel.activity.MainActivity
import com.alvirel.activity.SplashActivity
import com.dradevio.system.app.AppInstance
import com.dradevio.view.MainTabView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.LocalServer
import java.util.concurrent.TimeUnit

/** The start: launcher -> splash (privacy dialog) -> guide -> main screen with its tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        // startServer clears in-app receivers left by earlier tests and points the app's server
        // URL at this server, so it must run before any activity is built.
        server = StartSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Moves the main looper's clock ahead and runs every task due in that span; with the default,
     * anything posted up to 2 seconds ahead runs.
     */
    private fun idle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    private fun agreePrivacy() {
        // Writes the agreement straight into the system config, so the splash in the tests that
        // call this starts without waiting on its dialog.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
    }

    @Test
    fun launcherOpensMainWithTabsOnceThePrivacyDialogIsAgreed() {
        // setup() runs create, start and resume; by then the dialog must be showing and nothing
        // may have been started yet.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)

        // Agreeing must both save the flag and move the splash on: it finishes and its next
        // started activity is the guide.
        StartSupport.answerPrivacy(dialog, true)
        idle()
        assertTrue(AppInstance.getInstance().getSystemConfig().isPrivacyAgreed())
        assertTrue(splash.isFinishing)
        val guideIntent = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)

        // The guide is shown once; after it, the main intent opens the main screen.
        AppInstance.getInstance().settings.setGuideShown(false)
        // With the guide flag set as above, getMainIntent resolves to MainActivity, which is then
        // built by hand from that intent.
        val next = com.dradevio.util.IntentFactory.getMainIntent(splash, null)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        // The tab bar is found by walking the decor view, and it must be visible, not just
        // present.
        val tabs = findTabView(main.window.decorView)
        assertNotNull(tabs)
        assertTrue(tabs!!.isShown)
    }

    @Test
    fun decliningThePrivacyDialogClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup().get()
        // Declining finishes the splash without saving agreement and without starting any
        // activity.
        StartSupport.answerPrivacy(ShadowDialog.getLatestDialog(), false)
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(AppInstance.getInstance().getSystemConfig().isPrivacyAgreed())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aSecondLauncherInstanceFinishesWithoutALayout() {
        agreePrivacy()
        // The controller is built but not created, so the shadow can report a non-root task before
        // onCreate runs.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent())
        shadowOf(controller.get()).setIsTaskRoot(false)
        // Only create runs: a launcher instance that is not the task root finishes in onCreate, so
        // the content frame has no child view.
        val splash = controller.create().get()
        assertTrue(splash.isFinishing)
        assertNull(splash.findViewById<View>(android.R.id.content).let { (it as? android.view.ViewGroup)?.getChildAt(0) })

        // Not opened from the launcher: the same non-root instance stays.
        val other = Robolectric.buildActivity(SplashActivity::class.java, Intent(StartSupport.app(), SplashActivity::class.java))
        // The same non-root setup with an intent that lacks MAIN and LAUNCHER must leave the
        // splash open.
        shadowOf(other.get()).setIsTaskRoot(false)
        assertFalse(other.create().get().isFinishing)
    }

    @Test
    fun aLaunchDueWhilePausedWaitsForResume() {
        agreePrivacy()
        val controller = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup()
        val splash = controller.get()
        // Pausing right after setup holds back the launch that is due; while paused, idling starts
        // nothing and the splash stays.
        controller.pause()
        idle()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // Resuming releases the held launch: the next activity starts and the splash finishes.
        controller.resume()
        idle()
        assertNotNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withPrivacyStillPendingThePolicyOpensAndTheSplashStays() {
        // Without agreement the splash stays open, yet it has already started another activity,
        // the policy page.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, StartSupport.launcherIntent()).setup()
        val splash = controller.get()
        assertTrue(splash.isPrivacyPending())
        val policy = shadowOf(splash).nextStartedActivity
        assertNotNull(policy)
        assertFalse(splash.isFinishing)
    }

    /**
     * Depth-first search that returns the first MainTabView under the view, or null if there is
     * none.
     */
    private fun findTabView(view: View): MainTabView? {
        if (view is MainTabView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findTabView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
