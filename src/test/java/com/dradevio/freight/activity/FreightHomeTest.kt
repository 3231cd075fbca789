package com.dradevio.freight.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.activity.OpenCityListActivity
import com.alvirel.activity.SplashActivity
import com.baidu.location.LocationClient
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentUtils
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

/** The freight side: its main screen from the home's freight link, its home filled from the server. */
@RunWith(RobolectricTestRunner::class)
class FreightHomeTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(true)
        // Granted before any test, so reading the location raises no permission request.
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY)
        server.stop()
    }

    /** Opens the freight side at [location] as the home's "app://freight" entry does. */
    private fun open(location: String): FreightMainActivity {
        System.setProperty(LocationClient.LOCATION_PROPERTY, location)
        val intent = IntentUtils.getUriIntent(StartSupport.app(), "app://freight")!!
        val main = Robolectric.buildActivity(FreightMainActivity::class.java, intent).setup().get()
        // Runs the main-looper work left pending by setup before the test starts polling.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** The car type items of the home's address card. */
    private fun cars(main: FreightMainActivity): List<View> {
        // Returns an empty list when the menu view is absent, so checks for an unserved place see
        // no cars instead of failing.
        val menu = main.findViewById<ViewGroup>(com.dradevio.freight.ui.R.id.home_order_view) ?: return emptyList()
        // Only shown children count; hidden items in the menu are left out.
        return (0 until menu.childCount).map { menu.getChildAt(it) }.filter { it.isShown }
    }

    @Test
    fun homeShowsTheCarTypesServedAndKeepsTheOnePicked() {
        StartSupport.signIn(server, "13800001111")
        val main = open(ZHENGZHOU)
        StartSupport.awaitMain { cars(main).size == 4 }
        // Each item's first text is its name, and the server's order of types is kept.
        assertEquals(listOf("小面包车", "中面包车", "小货车", "中货车"), cars(main).map { StartSupport.texts(it).first() })

        // Index 2 is the third type, 小货车, which then becomes transport 0 of the home fragment.
        cars(main)[2].performClick()
        StartSupport.awaitMain { main.getHomeFragment()?.getTransport(0)?.transportName == "小货车" }
        assertEquals("小货车", main.getHomeFragment()?.getTransport(0)?.transportName)
        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).any { it.contains("郑州") } }
        val shown = StartSupport.texts(main.window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("郑州") })
    }

    @Test
    fun farFromAnyServedCityNoCarTypeIsOffered() {
        // Coordinates far from any served city, with the province, city and district fields left
        // empty.
        val main = open("48.8566,2.3522,,,,Paris")
        // Lets the wait run its full 3_000 limit, giving any late server answer time to show cars.
        StartSupport.awaitMain(3_000) { false }
        assertTrue(cars(main).isEmpty())
        assertEquals(View.VISIBLE, main.findViewById<View>(com.dradevio.freight.ui.R.id.notOpenedView).visibility)
    }

    @Test
    fun aPickedCityWithoutFreightSaysSo() {
        StartSupport.signIn(server, "13800001111")
        val main = open(ZHENGZHOU)
        val title = main.findViewById<TextView>(com.dradevio.homeui.R.id.tv_city_title)
        StartSupport.awaitMain { cars(main).size == 4 && title.text.toString() == "郑州市" }
        title.performClick()
        StartSupport.awaitMain { shadowOf(main).peekNextStartedActivityForResult() != null }
        val list = shadowOf(main).nextStartedActivityForResult
        assertEquals(OpenCityListActivity::class.java.name, list.intent.component!!.className)
        // The city list's result as the home reads it: a name, with lng and lat given as strings.
        val picked = Intent().putExtra("CityName", "洛阳市").putExtra("lng", "112.45").putExtra("lat", "34.62")
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK, picked)
        val notOpened = main.findViewById<View>(com.dradevio.freight.ui.R.id.notOpenedView)
        StartSupport.awaitMain { notOpened.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, notOpened.visibility)
        // The title reads the picked city, as for a city freight serves.
        assertEquals("洛阳市", title.text.toString())
    }

    @Test
    fun aUserWhoHasNotAgreedGetsThePrivacyAgreementAndNoData() {
        // Overrides the agreement set in setUp, for this test only.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(false)
        val main = open(ZHENGZHOU)
        StartSupport.awaitMain(3_000) { false }
        // Drains every started activity until none is left; distinct() tolerates the splash being
        // started more than once.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(SplashActivity::class.java.name), started.distinct())
        assertTrue(cars(main).isEmpty())
    }

    private companion object {
        const val ZHENGZHOU = "34.7466,113.6254,河南省,郑州市,金水区,郑州市金水区花园路1号"
    }
}
