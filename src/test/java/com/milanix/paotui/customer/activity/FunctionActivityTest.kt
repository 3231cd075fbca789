package com.milanix.paotui.customer.activity

import android.content.Intent
import android.net.Uri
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

/** A link opened from outside the app: with no screen of the app open, it starts the main screen and keeps the link. */
@RunWith(RobolectricTestRunner::class)
class FunctionActivityTest {

    @Test
    fun aLinkOnAColdStartOpensTheMainScreenAndIsKept() {
        AppInstance.getInstance().settings.setGuideShown(false)
        val link = "app://orders?backurl=https%3A%2F%2Fexample.com%2Fback"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(StartSupport.app(), FunctionActivity::class.java)
        val page = Robolectric.buildActivity(FunctionActivity::class.java, intent).setup().get()

        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(link, AppInstance.getInstance().settingsStore.backUrl)
        assertTrue(page.isFinishing)
    }
}
