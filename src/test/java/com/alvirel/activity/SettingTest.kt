/*
 * Drives the settings page end to end under Robolectric against a LocalServer. setUp starts the
 * server, writes the privacy and guide flags and signs in a fixed phone, and tearDown stops the
 * server, so each test starts signed in against a fresh server. openSettings reaches the page the
 * way a user does, through the main screen's third tab, and builds SettingActivity from the intent
 * that tab really started. item finds rows by a resource name built from a number. The tests then
 * check started intents, toasts and the shared AppInstance state after each click.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradevio.activity.UpdateActivity
import com.dradevio.service.UpdateService
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.NetTask
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer
import stubs.server.publishVersion
import java.io.File

/** The settings page from the mine tab: signing out, the version check and the update dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private lateinit var server: LocalServer
    /**
     * The AppInstance singleton outlives each test, so setUp rewrites the flags the tests rely on
     * rather than trusting earlier state.
     */
    private val app = AppInstance.getInstance()

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // These flags are written before any activity is built, so every activity in the test
        // reads them when it is created.
        app.getSystemConfig().setPrivacyAgreed(true)
        app.settings.setGuideShown(false)
        // Signing in needs the server started above, which is why this call comes last in setUp.
        StartSupport.signIn(server, "13800001111")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Main screen -> mine tab -> its settings button: the settings page, built from that intent. */
    private fun openSettings(): SettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 2 of mainTabView is the mine tab, the tab that holds the settings button clicked
        // next.
        main.findViewById<ViewGroup>(R.id.mainTabView).getChildAt(2).performClick()
        // Idling the main looper runs the work the tab switch posted, so the settings button is in
        // place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.bt_setting_view).performClick()
        // nextStartedActivity takes the intent off the queue, so later reads on main see only
        // later starts.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        // Building from the captured intent keeps whatever extras the mine tab put on it.
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    /**
     * The id is resolved by name at run time, so for example n = 15 looks up "setting_item_15" in
     * the app's package.
     */
    private fun item(activity: Activity, n: Int): View =
        activity.findViewById(activity.resources.getIdentifier("setting_item_$n", "id", activity.packageName))

    @Test
    fun signingOutClearsTheSessionAndTheMainScreenOffersTheLogin() {
        val settings = openSettings()
        assertEquals(View.VISIBLE, item(settings, 15).visibility)
        item(settings, 15).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can still
        // take it.
        StartSupport.awaitMain { shadowOf(settings).peekNextStartedActivity() != null }

        // An empty user id and an empty NetTask token show the session was cleared in both stores,
        // not only in one.
        assertEquals("", app.userInfo.userId)
        assertEquals("", NetTask.getToken(settings))
        assertTrue(settings.isFinishing)
        val main = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Building the new MainActivity from that intent and idling lets the signed-out main
        // screen start its login page.
        val signedOut = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The login opens through the page before it (LoginPreActivity), for a result.
        assertTrue(shadowOf(signedOut).nextStartedActivity.component!!.className.endsWith("LoginPreActivity"))
    }

    @Test
    fun aNewerVersionIsOfferedAndDeclined() {
        val settings = openSettings()
        // Nothing newer published: the page says so and opens nothing.
        item(settings, 11).performClick()
        // The version check answers asynchronously, so the test waits for the toast before it
        // reads it.
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        // Null here means the check started no update dialog when nothing newer exists.
        assertNull(shadowOf(settings).nextStartedActivity)

        // Once version 2 is published, the same row click takes the other branch and opens
        // UpdateActivity.
        server.publishVersion(2, "2.0.0", "修复了已知问题", 0)
        item(settings, 11).performClick()
        StartSupport.awaitMain { shadowOf(settings).peekNextStartedActivity() != null }
        val offer = shadowOf(settings).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, offer.component!!.className)
        val dialog = Robolectric.buildActivity(UpdateActivity::class.java, offer).setup().get()
        assertEquals("修复了已知问题", dialog.findViewById<TextView>(com.dradevio.net.R.id.content).text.toString())
        dialog.findViewById<View>(com.dradevio.net.R.id.cancel).performClick()
        // Cancel records the offered version, 2, as ignored in the user config, yet still finishes
        // the dialog with RESULT_OK.
        assertEquals(2, app.getUserConfig().getIgnoreVersion())
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun takingTheUpdateDownloadsThePackageAndAsksToInstallIt() {
        // Version 3 is published before the page opens, so the first check already finds it.
        server.publishVersion(3, "3.0.0", "新增订单设置", 0)
        val settings = openSettings()
        item(settings, 11).performClick()
        StartSupport.awaitMain { shadowOf(settings).peekNextStartedActivity() != null }
        val dialog = Robolectric.buildActivity(UpdateActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        dialog.findViewById<View>(com.dradevio.net.R.id.sure).performClick()
        // Confirming starts UpdateService rather than an activity, so the intent is read from the
        // dialog's started services.
        val start = shadowOf(dialog).nextStartedService
        assertEquals(UpdateService::class.java.name, start.component!!.className)

        // The service is created and started by hand with the captured intent and start id 1.
        Robolectric.buildService(UpdateService::class.java, start).create().startCommand(0, 1)
        // The install intent is started from the application context, so the application's shadow
        // is queried, not the dialog's.
        val application = shadowOf(StartSupport.app() as android.app.Application)
        StartSupport.awaitMain { application.peekNextStartedActivity() != null }
        val install = application.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The download is expected at filesDir/download/apk.apk.
        val file = File(File(settings.filesDir, "download"), "apk.apk")
        // The expected 65536 bytes repeat the 12-character line "app 3 3.0.0\n", so byte i is
        // character i % 12. Bytes 12 to 23 repeat 0 to 11, and the last 4 bytes (65532 to 65535)
        // are "app ". The file therefore holds exactly what the server served for build 3.
        assertArrayEquals(ByteArray(64 * 1024) { i -> "app 3 3.0.0\n"[i % 12].code.toByte() }, file.readBytes())
    }
}
