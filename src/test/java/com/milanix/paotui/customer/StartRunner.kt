package com.milanix.paotui.customer

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
 * that screen instead of the launcher; `-Dstart.privacy=decline` declines the privacy dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRunner {

    @Test
    fun start() {
        val server = StartSupport.startServer()
        try {
            val named = System.getProperty("start.screen")
            var intent: Intent? = if (named.isNullOrEmpty()) StartSupport.launcherIntent()
            else Intent().setClassName(StartSupport.app(), named)
            var steps = 0
            while (intent != null && steps++ < 8) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                ScreenWriter.write(cls.simpleName, activity.window.decorView)
                val dialog = ShadowDialog.getLatestDialog()
                if (dialog != null && dialog.isShowing) {
                    ScreenWriter.write(cls.simpleName + "-dialog", dialog.window!!.decorView)
                    StartSupport.answerPrivacy(dialog, System.getProperty("start.privacy") != "decline")
                }
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
                intent = shadowOf(activity).nextStartedActivity
            }
        } finally {
            server.stop()
        }
    }
}
