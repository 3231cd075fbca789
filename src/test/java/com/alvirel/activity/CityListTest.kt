/*
 * Drives the city list activity under Robolectric and calls its native module directly, the way
 * the page's script would. open() builds the activity from the intent factory with a starting city
 * and idles the main looper before returning. module() then pulls the module out of the root
 * view's current React context. The tests check the root's script name and launch properties. They
 * also check that selecting a city finishes with OK, the name and coordinates as extras, and that
 * pop or back finish with a cancel result. Each test opens its own activity.
 */
package com.alvirel.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.dradevio.react.model.OpenCityListRNModule
import com.dradevio.util.IntentFactory
import com.facebook.react.bridge.JavaOnlyMap
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The city list page: a React Native page whose script picks a city through CityListModule. */
@RunWith(RobolectricTestRunner::class)
class CityListTest {

    private fun open(): OpenCityListActivity {
        val intent = IntentFactory.buildCityListIntent(StartSupport.app(), "郑州市")
        val activity = Robolectric.buildActivity(OpenCityListActivity::class.java, intent).setup().get()
        // Runs the work that setup posted to the main looper, so callers can read the root view
        // and its React context right after open() returns.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The module as the page's script reaches it (NativeModules.CityListModule). */
    private fun module(activity: OpenCityListActivity): OpenCityListRNModule {
        // Reads the context from the root's instance manager; either !! fails the test outright if
        // the root view or the module is absent.
        val context = activity.reactRootView!!.reactInstanceManager.currentReactContext
        return context.getNativeModule(OpenCityListRNModule::class.java)!!
    }

    @Test
    fun pageStartsOnTheGivenCity() {
        val activity = open()
        val root = activity.reactRootView!!
        assertTrue(root.isShown)
        assertEquals("UUCityList", root.jsModuleName)
        assertEquals("郑州市", root.appProperties!!.getString("CityName"))
        assertEquals("CityListModule", module(activity).name)
    }

    @Test
    fun selectCityAnswersWithTheCityAndCloses() {
        val activity = open()
        // Longitude and Latitude go in under these keys and are expected back as the lng and lat
        // extras, so "112.45" must reappear as lng.
        module(activity).selectCity(JavaOnlyMap.of("CityName", "洛阳市", "Longitude", "112.45", "Latitude", "34.62"))
        // The finish and result are checked only after the looper runs what selectCity posted.
        shadowOf(Looper.getMainLooper()).idle()
        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val data = shadow.resultIntent
        assertNotNull(data)
        assertEquals("洛阳市", data.getStringExtra("CityName"))
        assertEquals("112.45", data.getStringExtra("lng"))
        assertEquals("34.62", data.getStringExtra("lat"))
        assertEquals(View.OVER_SCROLL_NEVER, activity.reactRootView!!.overScrollMode)
    }

    @Test
    fun popAndBackCloseWithoutAResult() {
        val activity = open()
        module(activity).pop()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

        // A fresh activity is needed because the first one is already finishing after pop().
        val other = open()
        other.onBackPressed()
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }
}
