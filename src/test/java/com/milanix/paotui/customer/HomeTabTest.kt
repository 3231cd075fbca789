package com.milanix.paotui.customer

import android.Manifest
import android.app.Application
import android.os.Looper
import com.alvirel.activity.MainActivity
import com.alvirel.fragment.MainFragment
import com.baidu.location.LocationClient
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/** The home tab: HomeFragment hosting MainFragment, filled from the local server. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(true)
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        System.setProperty(LocationClient.LOCATION_PROPERTY, "34.7466,113.6254,河南省,郑州市,金水区,郑州市金水区花园路1号")
    }

    @After
    fun tearDown() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY)
        server.stop()
    }


    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }


    @Test
    fun homeTabShowsTheServersCityAddressAndEntries() {
        val main = openMain()
        val home = main.getHomeFragment()!!
        assertTrue(home.getContentFragment() is MainFragment)
        StartSupport.awaitMain { home.getHomeData() != null }

        val data = home.getHomeData()!!
        assertEquals("郑州市", data.cityName)
        assertEquals(listOf("帮我送", "帮我买", "帮我取", "帮我排队"), data.orderEnterList.map { it.name })
        assertEquals("郑州市", AppInstance.getInstance().locationInfo.city)
        assertEquals("410100", AppInstance.getInstance().locationInfo.cityId)

        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).any { it.contains("郑州市金水区花园路1号") } }
        val shown = StartSupport.texts(main.window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("郑州市金水区花园路1号") })
        assertTrue(shown.toString(), shown.any { it.contains("郑州市") })
    }

    @Test
    fun anOrderEntryOpensTheLoginWhileSignedOutAndTheOrderPageOnceSignedIn() {
        val main = openMain()
        val home = main.getHomeFragment()!!
        StartSupport.awaitMain { home.getHomeData() != null }
        val queue = home.getOrderEnterBean(4)!!

        home.openOrder(queue)
        val login = shadowOf(main).nextStartedActivity
        assertEquals("com.alvirel.activity.LoginActivity", login.component!!.className)

        StartSupport.signIn(server, "13800138000")
        home.openOrder(queue)
        val order = shadowOf(main).nextStartedActivity
        assertEquals("com.alvirel.activity.AddOrderActivity", order.component!!.className)
        assertEquals(4, order.getIntExtra("SendType", -1))
    }

    @Test
    fun withTheServerDownTheHomeKeepsTheLocatedAddressWithoutData() {
        server.stop()
        val main = openMain()
        val home = main.getHomeFragment()!!
        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).any { it.contains("郑州市金水区花园路1号") } }
        assertNull(home.getHomeData())
        assertNotNull(home.getContentFragment() as? MainFragment)
    }
}
