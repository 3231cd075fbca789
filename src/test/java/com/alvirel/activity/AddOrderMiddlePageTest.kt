/*
 * Tests the middle pages that send types 4 and 5 open before the order form, with a local server
 * and a signed-in user set up for each test. open builds the entry intent the way the order flow
 * does and checks which page it targets. tap finds a shown text and clicks its nearest clickable
 * ancestor. pickFrom chains the two to pick the goods kind and build the AddOrderActivity that the
 * middle page starts. The checks read the picked kind back from the form's fragment or from a
 * re-placed order's intent data, or read the texts the help page lists for each tab.
 */
package com.alvirel.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.fragment.AddOrderFragment
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.SearchResultItem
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

/** The middle pages a direct order kind (排队, 帮帮) opens first, as the home's entry opens them. */
@RunWith(RobolectricTestRunner::class)
class AddOrderMiddlePageTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Signing in here means every middle page runs as a logged-in user.
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The page OrderProcessor.placeOrder opens for [sendType], checked to be [page]. */
    private fun open(sendType: Int, page: Class<out Activity>, order: NewOrderBean? = null): Activity {
        val start = SearchResultItem().apply { name = "花园路"; address = "郑州市花园路"; coordinate = "113.6254,34.7466"; cityName = "郑州市" }
        val intent = IntentFactory.buildEntryIntent(StartSupport.app(), ToAddOrderIntentData(sendType = sendType, startResultItem = start, newOrderBean = order))
        // This is asserted before the page is built, so a send type that routes to the wrong page
        // fails here rather than later in a lookup.
        assertEquals(page.name, intent.component!!.className)
        return Robolectric.buildActivity(page, intent).setup().get()
    }

    /** Taps the text [text] on [page] (its clickable row), once it shows. */
    private fun tap(page: Activity, text: String) {
        // The wait comes first because the lists are filled from the server asynchronously.
        // Without it, find could return null and the !! below would throw.
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains(text) }
        var view: View? = find(page.window.decorView, text)!!
        // Climbs from the matched TextView through its parents to the first view that has a click
        // listener, such as a row whose label is not clickable itself. If no ancestor has one, the
        // !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** Opens the middle page for [sendType], taps "餐饮" and returns the order page it opens. */
    private fun pickFrom(sendType: Int, page: Class<out Activity>, order: NewOrderBean? = null): AddOrderActivity {
        val middle = open(sendType, page, order)
        // The kinds of goods come from the server's rules of the order kind.
        tap(middle, "餐饮")
        // This is the intent the middle page started after the tap. It must keep the send type; -1
        // is the default, which fails the check when the extra is missing.
        val next = shadowOf(middle).nextStartedActivity
        assertEquals(AddOrderActivity::class.java.name, next.component!!.className)
        assertEquals(sendType, next.getIntExtra("SendType", -1))
        return Robolectric.buildActivity(AddOrderActivity::class.java, next).setup().get()
    }

    /**
     * Depth-first search over the view tree. It returns the first TextView whose whole text equals
     * text, whether or not it is shown.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun goodsTypeOf(order: AddOrderActivity): String? {
        // The form adds its fragment with the class's simple name as the tag. The cast fails if no
        // such fragment is found.
        val fragment = order.supportFragmentManager.findFragmentByTag(AddOrderFragment::class.java.simpleName) as AddOrderFragment
        return fragment.getOrderData()!!.getGoodType()?.title
    }

    @Test
    fun theQueueEntryOpensTheWaitLinePageAndThePickedKindGoesToTheOrder() {
        assertEquals("餐饮", goodsTypeOf(pickFrom(4, AddOrderWaitLineActivity::class.java)))
    }

    @Test
    fun theHelpEntryOpensTheHelpPageAndThePickedKindGoesToTheOrder() {
        assertEquals("餐饮", goodsTypeOf(pickFrom(5, AddOrderHelpActivity::class.java)))
    }

    @Test
    fun anOrderPlacedAgainKeepsItsIdAndTakesThePickedKindsName() {
        for ((sendType, page) in listOf(4 to AddOrderWaitLineActivity::class.java, 5 to AddOrderHelpActivity::class.java)) {
            // Each page gets an order that already has id 9001. The form must receive that same
            // id, with goodsName set to the picked kind.
            val order = pickFrom(sendType, page, NewOrderBean().apply { orderId = "9001" })
            val again = order.intent.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!!.newOrderBean!!
            // The page's simple name is the assertion message, so a failure names the page that
            // broke.
            assertEquals(page.simpleName, listOf("9001", "餐饮"), listOf(again.orderId, again.goodsName))
        }
    }

    @Test
    fun theHelpPageListsTheCitysHomeServicesTabByTab() {
        val page = open(5, AddOrderHelpActivity::class.java)
        // Waits for the first tab's service to appear, because the tabs come from the server's
        // home services for the city.
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains("日常保洁") }
        assertTrue(StartSupport.texts(page.window.decorView).toString(),
            StartSupport.texts(page.window.decorView).containsAll(listOf("郑州市到家服务", "保洁", "维修", "日常保洁")))
        // Tapping the second tab must replace the list: its service shows and the first tab's
        // service is gone.
        tap(page, "维修")
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains("水管维修") }
        val shown = StartSupport.texts(page.window.decorView)
        assertTrue(shown.toString(), shown.contains("水管维修") && !shown.contains("日常保洁"))
    }
}
