/*
 * Exercises the main activity's home tab under Robolectric, with a fresh local server per test. A
 * fixed location is passed in through LocationClient.LOCATION_PROPERTY, and setUp also grants fine
 * location. tearDown clears the property and stops the server so neither carries into later tests.
 * Tests open the main activity and wait on the home fragment's data or on views. They then follow
 * taps through the intents the activity shadow records, building the next activity by hand and
 * handing its result back when the flow needs an answer. Helpers walk the view tree to find the
 * order entries, the ad views and the city title.
 */
package com.milanix.paotui.customer

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.ColorUtils
import com.alvirel.activity.MainActivity
import com.alvirel.activity.OpenCityListActivity
import com.dradevio.react.model.OpenCityListRNModule
import com.dradevio.view.RadioPagFixImageView
import com.facebook.react.bridge.JavaOnlyMap
import com.alvirel.fragment.MainFragment
import com.baidu.location.LocationClient
import com.dradevio.activity.SearchAddressActivity
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.activity.ConversationListActivity
import com.dradevio.util.IntentFactory
import com.dradevio.view.SearchAddressListView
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
import org.robolectric.annotation.Config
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
        // Granted before any activity starts, so the home can use the location from its first
        // load.
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Comma-separated values ending in the full address. The tests look for that address in
        // the card's first row, and the server-down test expects it even without home data.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "34.7466,113.6254,河南省,郑州市,金水区,郑州市金水区花园路1号")
    }

    @After
    fun tearDown() {
        // Cleared before the server stops, so the location does not leak into tests that do not
        // set it.
        System.clearProperty(LocationClient.LOCATION_PROPERTY)
        server.stop()
    }


    /**
     * Builds the main activity through create, start and resume, then idles the main looper so
     * work posted during those steps has run.
     */
    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }


    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun homeTabShowsTheServersCityAddressAndEntries() {
        val main = openMain()
        val home = main.getHomeFragment()!!
        assertTrue(home.getContentFragment() is MainFragment)
        // getHomeData stays null until the server's answer has been applied.
        StartSupport.awaitMain { home.getHomeData() != null }

        val data = home.getHomeData()!!
        assertEquals("郑州市", data.cityName)
        assertEquals(listOf("帮我送", "帮我买", "帮我取", "帮我排队"), data.orderEnterList.map { it.name })
        // The located city and its id must also be stored on the shared AppInstance, not only in
        // the fragment's data.
        assertEquals("郑州市", AppInstance.getInstance().locationInfo.city)
        assertEquals("410100", AppInstance.getInstance().locationInfo.cityId)
        // The map text has the form the map's runner views parse: "<minutes>($)<count>".
        assertTrue(data.mapText, Regex("\\d+\\(\\$\\)[1-9]\\d*").matches(data.mapText!!))

        // Data arriving does not mean views are bound, so this waits for the four entry views and
        // the title text as well.
        StartSupport.awaitMain { entries(main).size == 4 && cityTitle(main) == "郑州市" }
        // The entries as tappable items, the city in the title bar, the located address in the
        // order card's first row, and no English placeholder.
        assertEquals(listOf("帮我送", "帮我买", "帮我取", "帮我排队"), entries(main).map { (it as ViewGroup).getChildAt(0).let { t -> (t as TextView).text.toString() } })
        // Each entry must be visible and carry a click listener, not merely exist.
        assertTrue(entries(main).all { it.isShown && it.hasOnClickListeners() })
        assertEquals("郑州市", cityTitle(main))
        // The first row's view is taken from the activity, and its addr_title is then searched
        // within that row only.
        val first = main.findViewById<View>(com.dradevio.homeui.R.id.first_addr)
        assertTrue(first.findViewById<TextView>(com.dradevio.homeui.R.id.addr_title).text.contains("郑州市金水区花园路1号"))
        val shown = StartSupport.texts(main.window.decorView)
        // A placeholder here means any text made only of Latin letters and spaces. All shown texts
        // are printed on failure.
        assertTrue(shown.toString(), shown.none { it.matches(Regex("[A-Za-z ]+")) })

        // The city title can be read over the top background's placeholder.
        val title = main.findViewById<TextView>(com.dradevio.homeui.R.id.tv_city_title)
        // The cast is needed because the colour is read through GradientDrawable. Its color can be
        // null, hence the !!.
        val background = main.findViewById<RadioPagFixImageView>(com.dradevio.homeui.R.id.view_advertisement_background).getDrawable() as GradientDrawable
        // calculateContrast ranges from 1 for identical colours to 21 for black on white; the test
        // needs at least 3.
        assertTrue(ColorUtils.calculateContrast(title.currentTextColor, background.color!!.defaultColor) >= 3.0)
        // The title bar paints its picture.
        assertTrue(!main.findViewById<View>(com.dradevio.homeui.R.id.home_title_bar).willNotDraw())
        // The map's marker shows the runners near as its view formats the map text.
        val marker = main.findViewById<View>(com.dradevio.homeui.R.id.home_sound_view)
        // The expected text comes from the map text. For "5($)3" the part after "($)" is "3",
        // which gives "附近3位跑男".
        StartSupport.awaitMain { StartSupport.texts(marker).contains("附近" + data.mapText!!.substringAfter("($)") + "位跑男") }
        // A positive width and height show that the marker was laid out, not just given its text.
        assertTrue(StartSupport.texts(marker).toString(), marker.width > 0 && marker.height > 0)
        // It is seen in the map's window: below the order card's last row, above the bottom panel.
        val top = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
        val above = main.findViewById<View>(com.dradevio.homeui.R.id.middleOperateView)
        val pin = main.findViewById<View>(com.dradevio.homeui.R.id.icon_location)
        val below = main.findViewById<View>(com.dradevio.homeui.R.id.mainDragView)
        // Compares screen y values. The marker's top must be at or below the card's bottom (top
        // plus height), and the pin's bottom at or above the panel's top. All seven numbers are
        // printed on failure.
        assertTrue(listOf(top(marker), marker.height, top(above), above.height, top(pin), pin.height, top(below)).toString(), top(marker) >= top(above) + above.height && top(pin) + pin.height <= top(below))
    }

    @Test
    fun theCityTitleOpensTheCityListAndAPickedCityMovesTheHomeThere() {
        val main = openMain()
        val home = main.getHomeFragment()!!
        // Waits for the title to be bound so the click lands on a ready view.
        StartSupport.awaitMain { cityTitle(main) == "郑州市" }
        main.findViewById<View>(com.dradevio.homeui.R.id.tv_city_title).performClick()
        // The list is started for a result. It is peeked without being consumed, then taken on the
        // next line.
        StartSupport.awaitMain { shadowOf(main).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(OpenCityListActivity::class.java.name, asked.component!!.className)

        // The list's script picks 上海市; its answer goes back to the home.
        val list = Robolectric.buildActivity(OpenCityListActivity::class.java, asked).setup().get()
        // The current city reaches the list's React root as its CityName app property.
        assertEquals("郑州市", list.reactRootView!!.appProperties!!.getString("CityName"))
        // Calls the native module the list's script would call, with a pick's values, instead of
        // running the script.
        list.reactRootView!!.reactInstanceManager.currentReactContext.getNativeModule(OpenCityListRNModule::class.java)!!
            .selectCity(JavaOnlyMap.of("CityName", "上海市", "Longitude", "121.4737", "Latitude", "31.2304"))
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric hands results back only when told to: the list's result code and intent are
        // passed to the main activity here.
        shadowOf(main).receiveResult(asked, shadowOf(list).resultCode, shadowOf(list).resultIntent)

        // Looked up after the result is delivered, then polled until it and the title reflect the
        // picked city.
        val first = main.findViewById<View>(com.dradevio.homeui.R.id.first_addr).findViewById<TextView>(com.dradevio.homeui.R.id.addr_title)
        StartSupport.awaitMain { cityTitle(main) == "上海市" && first.text.contains("人民广场") }
        assertEquals("上海市", home.getHomeData()!!.cityName)
        assertEquals("上海市", cityTitle(main))
        assertTrue(first.text.toString(), first.text.contains("人民广场"))
        // After the move there are still four entries, and the map text still has the
        // minutes-and-count form, so the second load refilled the same parts of the data.
        assertEquals(4, entries(main).size)
        assertTrue(Regex("\\d+\\(\\$\\)[1-9]\\d*").matches(home.getHomeData()!!.mapText!!))
    }

    @Test
    fun theBottomAdsShowAndOpenTheirLink() {
        StartSupport.signIn(server, "13800138007")
        val main = openMain()
        val drag = main.findViewById<ViewGroup>(com.dradevio.homeui.R.id.mainDragView)
        // Exactly two ad views must be found at any depth under the bottom panel.
        StartSupport.awaitMain { ads(drag).size == 2 }
        assertTrue(ads(drag).all { it.isShown })
        ads(drag)[0].performClick()
        val order = shadowOf(main).nextStartedActivity
        assertNotNull(order)
        // SendType 1 is expected. The -1 default makes a missing extra fail.
        assertEquals(1, order.getIntExtra("SendType", -1))
    }

    /** The bottom list's ad pictures. */
    private fun ads(view: View): List<View> = when {
        // Matches by id; once a view matches, its own children are not searched.
        view.id == com.dradevio.homeui.R.id.advertisement_view -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { ads(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun entries(main: MainActivity): List<View> {
        // Returns an empty list while the menu is not yet there, so waits can poll
        // entries(main).size without a null check.
        val menu = main.findViewById<ViewGroup>(com.dradevio.homeui.R.id.home_order_view) ?: return emptyList()
        return (0 until menu.childCount).map { menu.getChildAt(it) }
    }

    /**
     * Gives "" while the title view or its text is missing, so the comparisons in waits fail
     * instead of throwing.
     */
    private fun cityTitle(main: MainActivity): String =
        main.findViewById<TextView>(com.dradevio.homeui.R.id.tv_city_title)?.text?.toString() ?: ""

    @Test
    fun anOrderEntryOpensTheLoginWhileSignedOutAndTheOrderPageOnceSignedIn() {
        val main = openMain()
        val home = main.getHomeFragment()!!
        StartSupport.awaitMain { entries(main).size == 4 }
        // Index 3 is the fourth entry, 帮我排队 in the data's order.
        val queue = entries(main)[3]

        // No one has signed in yet in this test, so the tap must start the login screen.
        queue.performClick()
        val login = shadowOf(main).nextStartedActivity
        // Compared as class name strings, since these activities are not imported here.
        assertEquals("com.alvirel.activity.LoginActivity", login.component!!.className)

        StartSupport.signIn(server, "13800138000")
        queue.performClick()
        val order = shadowOf(main).nextStartedActivity
        assertEquals("com.alvirel.activity.AddOrderWaitLineActivity", order.component!!.className)
        // SendType 4 for the fourth entry; the -1 default fails on a missing extra.
        assertEquals(4, order.getIntExtra("SendType", -1))

        // The card's receiving row opens the address search for the order's end; the title bar's
        // message icon the message center.
        main.findViewById<View>(com.dradevio.homeui.R.id.second_addr).findViewById<View>(com.dradevio.homeui.R.id.addr_panel).performClick()
        val search = shadowOf(main).nextStartedActivity
        assertEquals("com.dradevio.activity.SearchAddressActivity", search.component!!.className)
        // The receiving row's search carries sendSubType 1 in its AddressEditIntentData extra.
        assertEquals(1, search.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")!!.sendSubType)
        main.findViewById<View>(com.dradevio.homeui.R.id.ll_msg_center).performClick()
        assertEquals(ConversationListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCardsReceivingRowOpensTheLoginWhileSignedOutAndItsSearchOnceSignedIn() {
        val main = openMain()
        StartSupport.awaitMain { entries(main).size == 4 }
        main.findViewById<View>(com.dradevio.homeui.R.id.second_addr).findViewById<View>(com.dradevio.homeui.R.id.addr_panel).performClick()
        // Here the login is started for a result, unlike the entry tap above, which used a plain
        // start.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.alvirel.activity.LoginActivity", login.intent.component!!.className)

        // Signed in, the login's answer opens the search the row asked for.
        StartSupport.signIn(server, "13800138000")
        // Once signed in, RESULT_OK with no data is enough for the home to go on to the search.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals(SearchAddressActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theReceivingPlacePickedForTheCardOpensTheOrderPageWithBothEnds() {
        StartSupport.signIn(server, "13800138000")
        val main = openMain()
        StartSupport.awaitMain { entries(main).size == 4 }
        // Destructures pickForRow's pair into the order data and the picked result's name.
        val (data, picked) = pickForRow(main, com.dradevio.homeui.R.id.second_addr, "收货地址")

        // The pick is the receiving end, the located address stays the start: the order page opens.
        assertTrue(data.startResultItem!!.address!!.contains("花园路1号"))
        assertEquals(picked, data.endResultItem!!.name)
        // Neither the located nor the searched place has a note (门牌号) before the user types one.
        assertEquals(listOf("", ""), listOf(data.startResultItem!!.district ?: "", data.endResultItem!!.district ?: ""))
    }

    @Test
    fun withPickUpTheMarkerSaysSoAndThePickUpPlacePickedOpensTheOrderPage() {
        StartSupport.signIn(server, "13800138000")
        val main = openMain()
        StartSupport.awaitMain { entries(main).size == 4 }
        // 帮我送's marker tells the runners near; 帮我取's says the runner brings it to the pin.
        val marker = main.findViewById<View>(com.dradevio.homeui.R.id.home_sound_view)
        // Waits for the default 帮我送 marker text first, so the switch to the new text below is
        // seen.
        StartSupport.awaitMain { StartSupport.texts(marker).any { it.endsWith("位跑男") } }
        assertTrue(StartSupport.texts(marker).toString(), StartSupport.texts(marker).none { it == "取完送到这" })
        // Index 2 is 帮我取.
        entries(main)[2].performClick()
        StartSupport.awaitMain { StartSupport.texts(marker).contains("取完送到这") }
        assertTrue(StartSupport.texts(marker).toString(), StartSupport.texts(marker).contains("取完送到这"))

        // The empty first row is the pick-up place: its pick is the start, the located address the end.
        val (data, picked) = pickForRow(main, com.dradevio.homeui.R.id.first_addr, "发货地址")
        // sendType 3 is expected in the order data after the third entry was chosen.
        assertEquals(3, data.sendType)
        assertEquals(picked, data.startResultItem!!.name)
        assertTrue(data.endResultItem!!.address!!.contains("花园路1号"))
    }

    /** Taps the card's [row], picks 紫荆山 in the search titled [title]; the order page's data and the pick's name. */
    private fun pickForRow(main: MainActivity, row: Int, title: String): Pair<ToAddOrderIntentData, String> {
        // The row's address panel starts the search for a result, which is taken from the shadow
        // next.
        main.findViewById<View>(row).findViewById<View>(com.dradevio.homeui.R.id.addr_panel).performClick()
        val searchIntent = shadowOf(main).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, searchIntent).setup().get()
        // The title text must be on screen, which shows that this row opened the search.
        assertTrue(StartSupport.texts(search.window.decorView).toString(), StartSupport.texts(search.window.decorView).contains(title))
        search.findViewById<EditText>(com.dradevio.address.R.id.search_edit).setText("紫荆山")
        val list = search.findViewById<SearchAddressListView>(com.dradevio.address.R.id.searchAddressListView)
        // Typing starts the search, and this waits for results from the server.
        StartSupport.awaitMain { !list.addressListData.isNullOrEmpty() }
        // The refreshable view is the ListView holding the results, which may have header rows.
        val rows = list.refreshableView as ListView
        // Position headerViewsCount is the first real result past any headers. The same item's
        // name is returned at the end.
        rows.performItemClick(rows, rows.headerViewsCount, 0)
        // Picking finishes the search, and its result intent is then handed back to the main
        // activity.
        StartSupport.awaitMain { search.isFinishing }
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // The order page may be started after the result is handled, so the queue is peeked until
        // an intent is there.
        StartSupport.awaitMain { shadowOf(main).peekNextStartedActivity() != null }
        val order = shadowOf(main).nextStartedActivity
        assertEquals("com.alvirel.activity.AddOrderActivity", order.component!!.className)
        // The name is read from list item 0, the same item the click above chose.
        return order.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!! to list.addressListData!![0].name!!
    }

    @Test
    fun withTheServerDownTheHomeKeepsTheLocatedAddressWithoutData() {
        // Stopped before opening, so the home's requests cannot be answered. The located address
        // must still show, home data stays null, and the content fragment is still a MainFragment.
        server.stop()
        val main = openMain()
        val home = main.getHomeFragment()!!
        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).any { it.contains("郑州市金水区花园路1号") } }
        assertNull(home.getHomeData())
        assertNotNull(home.getContentFragment() as? MainFragment)
    }
}
