/*
 * Opens the push receiver page with a push message in the "JMessageExtra" extra. It checks that
 * the page starts MainActivity, stores the message's n_extras uri as the settings store's backUrl,
 * and finishes itself.
 */
package com.dradevio.uufreight

import android.content.Intent
import com.alvirel.activity.MainActivity
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push notification opened while the app is closed: its page starts the app on the link the push names. */
@RunWith(RobolectricTestRunner::class)
class UuPushReceiverActivityTest {

    @Test
    fun anOpenedPushStartsTheAppOnItsLink() {
        // The guide flag is cleared before the page starts.
        AppInstance.getInstance().settings.setGuideShown(false)
        // The link sits under n_extras.uri; msg_id and rom_type are the message's other fields.
        val message = """{"msg_id":"7","rom_type":1,"n_extras":{"uri":"app://orderlist?state=3"}}"""
        val intent = Intent().setClass(StartSupport.app(), UuPushReceiverActivity::class.java)
            .putExtra("JMessageExtra", message)
        val page = Robolectric.buildActivity(UuPushReceiverActivity::class.java, intent).setup().get()

        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals("app://orderlist?state=3", AppInstance.getInstance().settingsStore.backUrl)
        assertTrue(page.isFinishing)
    }
}
