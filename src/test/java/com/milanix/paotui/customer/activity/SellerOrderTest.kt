/*
 * Tests the seller's multi-order page under Robolectric against a local stub server. setUp signs
 * in, saves one shop to the address book through AddressRequest, and builds SellerAddOrderActivity
 * once it has both a shop and a price from the server. Each order is added by opening the item
 * page from the seller page, typing a phone, picking an address and confirming. The item page's
 * result is then passed back to the seller page by hand, and the list view holds the orders with
 * the money the server priced. The shop picker, the edit page and the order-sure page are reached
 * the same way, from the intent the seller page started, with their results returned by hand.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvirel.listview.SellerOrderListView
import com.alvirel.net.AddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.activity.SearchAddressActivity
import com.dradevio.multiorder.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.handmark.pulltorefresh.library.PullToRefreshListView
import finals.head.AppBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.milanix.paotui.customer.asyn.net.WalletTask
import com.milanix.paotui.customer.view.ResultDialog
import stubs.server.LocalServer

/** The seller's orders: the shop from the server, orders priced by the server, listed, changed and deleted. */
@RunWith(RobolectricTestRunner::class)
class SellerOrderTest {
    private lateinit var server: LocalServer
    /**
     * Built in setUp after the shop is saved, so every test starts from a page that already shows
     * that shop.
     */
    private lateinit var page: SellerAddOrderActivity

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800135002")
        // The user's shop, saved in the address book as the shop address page saves it.
        var saved = false
        AddressRequest(StartSupport.app(), object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) { saved = true }
            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {}
        }).submit(listOf(ShopAddrList().apply {
            addressTitle = "老王水果店"; addressNote = "二七区二马路82号"; addressLoc = "113.6585,34.7456"
            city = "河南省"; county = "郑州市"; linkMan = "王五"; linkManMobile = "13900004444"
        }))
        StartSupport.awaitMain { saved }
        page = Robolectric.buildActivity(SellerAddOrderActivity::class.java).setup().get()
        // shopAddr and priceBean both being set marks that the page's two loads from the server
        // have finished.
        StartSupport.awaitMain { page.shopAddr != null && page.priceBean != null }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The seller page's order list; its orderSize, allOrder and list are what the tests read.
     */
    private fun list() = page.findViewById<SellerOrderListView>(R.id.orders)

    /**
     * The click goes to the parent of the app bar's right text view, which is where these pages
     * take the tap.
     */
    private fun rightButton(activity: Activity) = activity.findViewById<AppBar>(R.id.app_bar).getRightTextView()!!.parent as View

    /** The order page the seller page opened: the phone typed, an address picked, confirmed; its answer goes back. */
    private fun fillOrder(place: String, coordinate: String, phone: String) {
        // Reads the intent the seller page last started for a result, so the caller must have
        // tapped an add button just before.
        val opened = shadowOf(page).nextStartedActivityForResult
        val item = Robolectric.buildActivity(SellerAddOrderItemActivity::class.java, opened.intent).setup().get()
        item.findViewById<EditText>(R.id.phone).setText(phone)
        item.findViewById<View>(R.id.select_addr).performClick()
        // The address search page is never built; its answer, a SearchResultItem under the
        // "SearchResultItem" extra, is delivered straight to the item page.
        val search = shadowOf(item).nextStartedActivityForResult
        val picked = SearchResultItem().apply { name = place; address = "金水区"; this.coordinate = coordinate; provinceName = "河南省"; cityName = "郑州市" }
        shadowOf(item).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", picked))
        rightButton(item).performClick()
        StartSupport.awaitMain { item.isFinishing }
        // The item page's own result code and intent are forwarded, so whatever it answered
        // reaches the seller page unchanged.
        shadowOf(page).receiveResult(opened.intent, shadowOf(item).resultCode, shadowOf(item).resultIntent)
    }

    @Test
    fun twoOrdersAreAddedPricedAndListed() {
        assertTrue(StartSupport.texts(page.window.decorView).containsAll(listOf("老王水果店", "二七区二马路82号", "王五")))
        page.findViewById<View>(R.id.one_addshop).performClick()
        fillOrder("郑州大学", "113.5363,34.8174", "13700001111")
        page.findViewById<View>(R.id.add_order).performClick()
        fillOrder("二七广场", "113.6654,34.7533", "13700002222")

        assertEquals(2, list().orderSize)
        // The server priced the two orders at 30.0 and 8.0, in the order they were added.
        assertEquals(listOf(30.0, 8.0), list().allOrder.map { it.money })
        // Rows come from calling the adapter directly, so no layout is needed; each row gives its
        // title, phone and cost text.
        val rows = (0 until 2).map { list().adapter.getView(it, null, list()) }
            .flatMap { row -> listOf(R.id.order_title, R.id.order_phone, R.id.order_cost).map { row.findViewById<TextView>(it).text.toString() } }
        // The cost text carries two decimals, e.g. 8.0 reads "配送费 8.00元".
        assertTrue(rows.containsAll(listOf("郑州大学", "13700001111", "二七广场", "配送费 8.00元")))
    }

    /** The item's receiving address (收货地址) opens the address search of that end. */
    @Test
    fun theReceivingAddressIsSearchedAsTheReceivingEnd() {
        page.findViewById<View>(R.id.one_addshop).performClick()
        val item = Robolectric.buildActivity(SellerAddOrderItemActivity::class.java, shadowOf(page).nextStartedActivityForResult.intent).setup().get()
        item.findViewById<View>(R.id.select_addr).performClick()
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, shadowOf(item).nextStartedActivityForResult.intent).setup().get()
        val title = search.findViewById<AppBar>(com.dradevio.address.R.id.appBar)
        // The title fills in after the page loads; the wait holds until some text ending in 地址
        // shows.
        StartSupport.awaitMain { StartSupport.texts(title).any { it.endsWith("地址") } }
        assertTrue(StartSupport.texts(title).toString(), StartSupport.texts(title).contains("收货地址"))
    }

    @Test
    fun theShopIsChosenFromTheUsersShops() {
        page.findViewById<View>(R.id.top).performClick()
        val opened = shadowOf(page).nextStartedActivityForResult
        val shops = Robolectric.buildActivity(ShopActivity::class.java, opened.intent).setup().get()
        val rows = shops.findViewById<PullToRefreshListView>(R.id.shop_addr_list).refreshableView
        // Waits until the list has at least one row past its header views.
        StartSupport.awaitMain { rows.childCount > rows.headerViewsCount }
        // The first shop's row, tapped where it shows.
        val row = rows.getChildAt(rows.headerViewsCount)
        // getPositionForView gives the position counted with the headers, the same one a real tap
        // on that row would pass.
        rows.performItemClick(row, rows.getPositionForView(row), 0)
        assertTrue(shops.isFinishing)
        assertEquals("老王水果店", shadowOf(shops).resultIntent.getParcelableExtra<ShopAddrList>("shop")!!.addressTitle)
    }

    @Test
    fun anOrderIsChangedAndAnotherDeleted() {
        page.findViewById<View>(R.id.one_addshop).performClick()
        fillOrder("郑州大学", "113.5363,34.8174", "13700001111")
        page.findViewById<View>(R.id.add_order).performClick()
        fillOrder("二七广场", "113.6654,34.7533", "13700002222")

        // A row opens its order again; the new phone replaces the old one.
        list().performItemClick(list().adapter.getView(0, null, list()), 0, 0)
        val opened = shadowOf(page).nextStartedActivityForResult
        val item = Robolectric.buildActivity(SellerAddOrderItemActivity::class.java, opened.intent).setup().get()
        item.findViewById<EditText>(R.id.phone).setText("")
        rightButton(item).performClick()
        // An empty phone is refused with a toast and the item page stays open, so the same page
        // can be confirmed again.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        item.findViewById<EditText>(R.id.phone).setText("13700003333")
        rightButton(item).performClick()
        StartSupport.awaitMain { item.isFinishing }
        shadowOf(page).receiveResult(opened.intent, shadowOf(item).resultCode, shadowOf(item).resultIntent)
        // Each order in list is a map; its "phone" entry now holds the new number.
        assertEquals("13700003333", list().list[0]["phone"])

        // The edit page deletes the selected order.
        rightButton(page).performClick()
        val editIntent = shadowOf(page).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(SellerEditOrderActivity::class.java, editIntent.intent).setup().get()
        val editList = edit.findViewById<SellerOrderListView>(R.id.orders)
        // Tapping row 1 selects the second order, and the delete button counts the selection as 1.
        editList.adapter.getView(1, null, editList).performClick()
        assertEquals("删除(1)", edit.findViewById<TextView>(R.id.del).text.toString())
        edit.findViewById<View>(R.id.del).performClick()
        // Once the edit page's result is delivered, only the first order remains, both in list and
        // in allOrder.
        shadowOf(page).receiveResult(editIntent.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals(listOf("郑州大学"), list().list.map { it["title"] })
        assertEquals(1, list().allOrder.size)
    }

    /** The orders submitted: the order-sure page pays them from the balance, the server places them, "查看订单" empties the list. */
    @Test
    fun submittedOrdersArePaidAndPlaced() {
        // Balance 50 and one order priced 30: paying leaves 50 - 30 = 20.00.
        server.giveBalance("13800135002", 50.0)
        page.findViewById<View>(R.id.one_addshop).performClick()
        fillOrder("郑州大学", "113.5363,34.8174", "13700001111")
        page.findViewById<View>(R.id.submit_order).performClick()
        val opened = shadowOf(page).nextStartedActivityForResult
        val sure = Robolectric.buildActivity(OrderSureActivity::class.java, opened.intent).setup().get()
        // The sure page shows the count 1单 and the total 30.0, once plain and once after ¥.
        assertTrue(StartSupport.texts(sure.window.decorView).containsAll(listOf("1单", "30.0", "¥30.0")))
        sure.findViewById<View>(R.id.pay).performClick()
        StartSupport.awaitMain { ShadowDialog.getLatestDialog() is ResultDialog }
        val result = ShadowDialog.getLatestDialog()
        // Each placed order's line starts with its place name and ends with 下单成功.
        assertTrue(StartSupport.texts(result.window!!.decorView).any { it.startsWith("郑州大学  U") && it.endsWith("下单成功") })
        // The dialog's button1 is tapped; after that the sure page's result is delivered to the
        // seller page.
        result.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(page).receiveResult(opened.intent, shadowOf(sure).resultCode, shadowOf(sure).resultIntent)
        assertEquals(0, list().orderSize)
        val wallet = WalletTask(StartSupport.app(), null).apply { start() }
        StartSupport.awaitMain { wallet.walletModel != null }
        assertEquals("20.00", wallet.walletModel!!.accountNumber)
    }
}
