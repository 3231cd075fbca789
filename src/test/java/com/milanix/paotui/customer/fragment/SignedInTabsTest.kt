/*
 * Checks the main screen's order and mine tabs for a signed-in user, against a local server. setUp
 * marks privacy as agreed and sets the guide flag before signing in. placeOrder puts one order on
 * the server through the app's own submit request, and openTab builds the main screen and taps a
 * tab by index. Most checks gather every visible text and spin the main looper until the expected
 * values arrive, since the tabs fill in from the server's answers. findViewsOf walks a view tree
 * to find lists and clickable entries.
 */
package com.milanix.paotui.customer.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.alvirel.activity.MainActivity
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.process.OrderSubmitRequest
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import java.util.concurrent.TimeUnit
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

/** The order and mine tabs of a signed-in user who has placed an order, as the server keeps them. */
@RunWith(RobolectricTestRunner::class)
class SignedInTabsTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        // The guide is behind the user, so app links lead to the main screen.
        AppInstance.getInstance().settings.setGuideShown(false)
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun item(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
        this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
    }

    /** Places a 帮我送 order of about 6.2 km through the app's own request; it waits for payment. */
    private fun placeOrder() {
        // Built with no callback; the test polls orderId, which is set once the server accepts the
        // order.
        val request = OrderSubmitRequest(StartSupport.app(), null)
        request.request(item("花园路", 113.6254, 34.7466), item("紫荆山", 113.68, 34.78), "文件", "", 0, 0)
        StartSupport.awaitMain { request.orderId != null }
    }

    private fun openTab(index: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        // Idling lets the tab bar finish building before a tab is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // Tabs are picked by position among mainTabView's children; the tests use 1 for orders and
        // 2 for mine.
        main.findViewById<ViewGroup>(R.id.mainTabView).getChildAt(index).performClick()
        return main
    }

    @Test
    fun theOrderTabAndTheDetailShowTheServersStateAndDistance() {
        placeOrder()
        // A second order, placed by the helper, is moved on by the server, so the lists hold
        // orders in different states.
        server.advanceOrder(OrderAfterSupport.placeOrder("二七塔"), 3)
        val main = openTab(1)
        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).contains("帮我送") }
        val shown = StartSupport.texts(main.window.decorView)
        // The row's title is its kind and its state the server's (waiting for payment), as its tab.
        assertTrue(shown.toString(), shown.contains("帮我送") && shown.count { it == "待支付" } == 2 && shown.count { it == "待接单" } == 1)
        // The 进行中 list's count shows beside its tab's title.
        val tabs = main.findViewById<View>(R.id.indicator)
        OrderAfterSupport.tapText(main, "进行中")
        // The count arrives from the server after the tab is chosen, so the test waits for it.
        StartSupport.awaitMain { StartSupport.texts(tabs).contains("1") }
        // The count sits right after its own tab's title in the indicator's text order.
        assertEquals(listOf("待支付", "待接单", "进行中", "1", "已完成", "已取消"), StartSupport.texts(tabs))
        OrderAfterSupport.tapText(main, "待支付")

        // Takes the first visible list that has at least one row past its headers.
        val list = main.findViewById<ViewGroup>(R.id.mainTabView).rootView.findViewsOf(ListView::class.java).first { it.isShown && it.adapter.count > it.headerViewsCount }
        val row = list.getChildAt(list.headerViewsCount)
        // Positions include the headers, so headerViewsCount is the position of the first data
        // row.
        list.performItemClick(row, list.headerViewsCount, 0)
        // Any other activities started first are skipped until the detail intent turns up; first
        // throws if it never does.
        val detailIntent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == OrderDetailActivity::class.java.name }
        // The detail page sends at most one request a second of the clock's uptime, which on a
        // device is long past.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, detailIntent).setup().get()
        // Waits until the page shows the distance the server reports for the order.
        StartSupport.awaitMain { StartSupport.texts(detail.window.decorView).contains("6.2公里") }
        assertTrue(StartSupport.texts(detail.window.decorView).toString(), StartSupport.texts(detail.window.decorView).contains("6.2公里"))
    }

    @Test
    fun theMineTabShowsTheUsersNameAndItsEntriesReachTheirPages() {
        val main = openTab(2)
        // The phone is shown masked: 13800138000 becomes 138****8000, its middle four digits
        // replaced by stars.
        StartSupport.awaitMain { StartSupport.texts(main.window.decorView).contains("138****8000") }
        val shown = StartSupport.texts(main.window.decorView)
        assertTrue(shown.toString(), shown.contains("138****8000"))

        // Clicks the smallest clickable view whose texts start with title, so a wrapping container
        // with the same text is passed over, and returns the next activity started.
        fun tapEntry(title: String): android.content.Intent {
            main.window.decorView.findViewsOf(View::class.java)
                .filter { it.hasOnClickListeners() && StartSupport.texts(it).any { t -> t.startsWith(title) } }
                .minBy { it.findViewsOf(View::class.java).size }.performClick()
            var started = shadowOf(main).nextStartedActivity
            // Login pages started along the way are skipped; the result is null if nothing else
            // was started.
            while (started != null && started.component?.className?.endsWith("LoginActivity") == true) started = shadowOf(main).nextStartedActivity
            return started
        }
        assertEquals("com.alvirel.activity.MyWalletActivity", tapEntry("余额").component!!.className)
        val coupons = tapEntry("0张可用")
        // The coupon entry reopens the main screen with a path to the coupon list page, instead of
        // starting a page of its own.
        assertEquals(MainActivity::class.java.name, coupons.component!!.className)
        assertEquals("mycouponlist", UriUtils.pageOf(coupons.getParcelableExtra<com.dradevio.intentmodel.ToMainIntentData>(IntentFactory.EXTRA_MAIN_INTENT_DATA)!!.path))
    }

    /**
     * Depth-first collection of this view and its descendants that are of type, in tree order,
     * into one list passed down the recursion.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>, into: MutableList<T> = ArrayList()): List<T> {
        if (type.isInstance(this)) into.add(type.cast(this)!!)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findViewsOf(type, into)
        return into
    }
}
