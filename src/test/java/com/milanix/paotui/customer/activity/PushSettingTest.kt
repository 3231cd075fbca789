/*
 * Checks the push settings page under Robolectric against a local stub server. The page is reached
 * from the settings page's notification item and a row is tapped. The test then reads back both
 * the app's stored push settings and what the server recorded for the user. A change the server
 * accepts is stored and shows again on a new page. A change it refuses, here because nobody is
 * signed in, leaves both the stored flag and the switch as they were.
 */
package com.milanix.paotui.customer.activity

import android.view.View
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.alvirel.activity.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubs.server.pushSettingOf

/** The push settings page: a switch goes to the server and is kept only once the server takes it. */
@RunWith(RobolectricTestRunner::class)
class PushSettingTest {
    private lateinit var server: LocalServer
    /**
     * The app singleton whose stored push settings the assertions read.
     */
    private val app = AppInstance.getInstance()

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        app.getSystemConfig().setPrivacyAgreed(true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The settings page's notification entry opens this page. */
    private fun openPushSettings(): PushSettingActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.setting_item_5).performClick()
        return Robolectric.buildActivity(PushSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /**
     * Every row holds a switch with the same id, so the row is found first and the switch is
     * looked up inside it.
     */
    private fun switchOf(page: PushSettingActivity, row: Int): View =
        page.findViewById<View>(row).findViewById(R.id.open_push_checkbox)

    @Test
    fun switchingOperatingMessagesOffIsSentAndKept() {
        StartSupport.signIn(server, "13800002222")
        val page = openPushSettings()
        assertTrue(switchOf(page, R.id.push_setting_operating_information).isSelected)
        page.findViewById<View>(R.id.push_setting_operating_information).performClick()
        // The stored flag turning off is the sign that the server's answer has been handled.
        StartSupport.awaitMain { !app.getPushSettings().isOperatingEnabled() }

        // The server's record for the user: its third part is the bit mask of enabled kinds, so
        // with both bits set it would be 3, and clearing bit 1 leaves 1.
        val kept = server.pushSettingOf(app.userInfo.userId)!!
        // Bit 1 (operating messages) cleared, bit 0 (important notices) still set.
        assertEquals(1, kept.third)
        assertTrue(kept.second.isNotEmpty())
        assertFalse(switchOf(page, R.id.push_setting_operating_information).isSelected)
        // A page built anew shows the stored state: operating messages off and important notices
        // still on.
        val again = Robolectric.buildActivity(PushSettingActivity::class.java).setup().get()
        assertFalse(switchOf(again, R.id.push_setting_operating_information).isSelected)
        assertTrue(switchOf(again, R.id.push_setting_important_notice).isSelected)
    }

    @Test
    fun aSwitchTheServerRefusesStaysAsItWas() {
        // Signed out: the server refuses the change.
        val page = openPushSettings()
        page.findViewById<View>(R.id.push_setting_important_notice).performClick()
        // Any toast at all marks that the refused answer has come back.
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertTrue(app.getPushSettings().isImportantEnabled())
        assertTrue(switchOf(page, R.id.push_setting_important_notice).isSelected)
        assertNull(server.pushSettingOf(""))
    }
}
