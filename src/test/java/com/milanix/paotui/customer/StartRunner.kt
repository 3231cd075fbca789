package com.milanix.paotui.customer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a user would and writes each screen it opens under target/screens/:
 * `mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false`.
 * The local server in stubs/ answers the app's requests. `-Dstart.screen=<activity class>` opens
 * that screen instead of the launcher, with the extras `-Dstart.extra.<Name>=<value>`; `-Dstart.privacy=decline` declines the privacy dialog;
 * `-Dstart.phone=<phone>` signs in with that phone (and the code the server sends) first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRunner {

    @Test
    fun start() {
        val server = StartSupport.startServer()
        try {
            if (!System.getProperty("stubs.location").isNullOrEmpty()) {
                // With a location given, the user has also allowed the app to use it.
                shadowOf(StartSupport.app() as android.app.Application)
                    .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
            }
            System.getProperty("start.phone")?.takeIf { it.isNotEmpty() }?.let { StartSupport.signIn(server, it) }
            val named = System.getProperty("start.screen")
            var intent: Intent? = if (named.isNullOrEmpty()) StartSupport.launcherIntent()
            else Intent().setClassName(StartSupport.app(), named).apply {
                // -Dstart.extra.<Name>=<value>: an extra the screen reads (a whole number as an Int).
                System.getProperties().stringPropertyNames().filter { it.startsWith("start.extra.") }.forEach {
                    val value = System.getProperty(it)
                    val key = it.removePrefix("start.extra.")
                    value.toIntOrNull()?.let { n -> putExtra(key, n) } ?: putExtra(key, value)
                }
            }
            var steps = 0
            while (intent != null && steps++ < 8) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                ScreenWriter.write(cls.simpleName, activity.window.decorView)
                writeTabs(cls.simpleName, activity)
                val dialog = ShadowDialog.getLatestDialog()
                if (dialog != null && dialog.isShowing) {
                    ScreenWriter.write(cls.simpleName + "-dialog", dialog.window!!.decorView)
                    StartSupport.answerPrivacy(dialog, System.getProperty("start.privacy") != "decline")
                }
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
                intent = shadowOf(activity).nextStartedActivity
                if (intent == null) {
                    // A screen that waits for the user (the guide) is passed by its skip button.
                    activity.findViewById<View>(com.milanix.paotui.customer.R.id.judgeView)?.performClick()
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(activity).nextStartedActivity
                }
            }
        } finally {
            server.stop()
        }
    }

    /**
     * Lets the local server's answers arrive and reach the screen before it is written; the
     * screen's clock moves on with them, so what it shows after a delay (the map's marker text)
     * is shown.
     */
    private fun settle() {
        repeat(15) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The main screen's tab pages: each tab is tapped and its page written. */
    private fun writeTabs(name: String, activity: Activity) {
        val tabs = activity.findViewById<ViewGroup>(com.milanix.paotui.customer.R.id.mainTabView) ?: return
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).performClick()
            settle()
            ScreenWriter.write("$name-tab$i", activity.window.decorView)
            // A tab that needs sign-in opens the login screen; the runner stays on the main screen.
            while (shadowOf(activity).nextStartedActivity != null) { }
        }
        tabs.getChildAt(0)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
