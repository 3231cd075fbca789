/*
 * Places an order through WebAddOrderActivity for a user signed in during setUp, from goods JSON
 * passed as the GoodsInfo extra with SendType 1. The receiver is filled in on
 * CompleteAddressInfoActivity, and each sub-page's result is fed back with receiveResult, since
 * activities built separately exchange no results. The test then picks the shop from a list dialog
 * and waits for the price. It checks the price detail page, submits, and opens the placed order's
 * detail through OrderAfterSupport. tearDown stops the server.
 */
package com.alvirel.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dradevio.activity.CompleteAddressInfoActivity
import com.dradevio.uufreight.R
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.StartSupport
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.LocalServer

/** The web add-order page (route /addorder/web_add_order_activity) a shop's page starts, placing through the local server. */
@RunWith(RobolectricTestRunner::class)
class WebAddOrderTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theShopsGoodsArePricedToTheReceiverAndPlaced() {
        // shopList holds a single shop, so item 0 of the shop dialog below is that shop.
        val goods = """{"name":"鲜花一束","price":"39","tipOption":[2,5],"shopList":[
            {"name":"花语花店","address":"郑州市花园路1号","coordinate":"113.6254,34.7466","cityName":"郑州市"}]}"""
        val intent = Intent(StartSupport.app(), WebAddOrderActivity::class.java).putExtra("SendType", 1).putExtra("GoodsInfo", goods)
        val activity = Robolectric.buildActivity(WebAddOrderActivity::class.java, intent).setup().get()

        // The receiver on the complete-address page: the place from its address search, the
        // phone typed; the shop from the goods' shops.
        activity.findViewById<View>(com.dradevio.addorder.R.id.receive_addr_layout).performClick()
        // Tapping the receiver row starts the complete-address page for a result; its intent is
        // kept to return the result later.
        val completeIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val complete = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, completeIntent).setup().get()
        val end = complete.findViewById<View>(com.dradevio.address.R.id.completeAddressViewSecond)
        end.findViewById<View>(com.dradevio.addressui.R.id.chooseAddressView).performClick()
        val search = shadowOf(complete).nextStartedActivityForResult.intent
        val place = SearchResultItem().apply { name = "紫荆山"; address = "郑州市紫荆山"; coordinate = "113.68,34.78"; cityName = "郑州市" }
        // The search page's answer is a SearchResultItem under the "SearchResultItem" extra, with
        // the city name set as well.
        shadowOf(complete).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        end.findViewById<EditText>(com.dradevio.addressui.R.id.ll_phoneView).setText("13900139000")
        end.findViewById<EditText>(com.dradevio.addressui.R.id.userNoteView).setText("B座1808")
        end.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
        // The complete page's own resultIntent is forwarded unchanged, so whatever it built
        // reaches the order page.
        shadowOf(activity).receiveResult(completeIntent, Activity.RESULT_OK, shadowOf(complete).resultIntent)
        activity.findViewById<View>(R.id.chooseShopView).performClick()
        StartSupport.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Item 0 is the only shop in the goods JSON.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        // The price appears only once both ends are known, so the test waits for the 16元 text
        // before reading the screen.
        StartSupport.awaitMain { StartSupport.texts(activity.window.decorView).contains("16元") }
        val shown = StartSupport.texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("鲜花一束", "花语花店", "紫荆山", "13900139000")))

        // 明细 shows the price's total and parts.
        activity.findViewById<View>(R.id.open_price_detail_view).performClick()
        // The price detail page is built from the intent the order page started for a result.
        val priceDetail = Robolectric.buildActivity(com.milanix.paotui.customer.activity.PriceDetailActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val parts = StartSupport.texts(priceDetail.window.decorView)
        assertTrue(parts.toString(), parts.containsAll(listOf("￥16", "起步价")))
        // The distance is expected exactly, to three decimals.
        assertEquals("6.218公里", priceDetail.findViewById<TextView>(R.id.total_distance).text.toString())

        activity.findViewById<View>(R.id.submit_order).performClick()
        StartSupport.awaitMain { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The placed order's payment page follows; its detail shows the goods, and the receiver's
        // place and note on the 收货地址 line.
        val pay = shadowOf(activity).nextStartedActivityForResult
        // The pay page is started with request code 29 and carries the new order's id as
        // "order_id".
        assertEquals(29, pay.requestCode)
        val detail = OrderAfterSupport.openDetail(pay.intent.getStringExtra("order_id")!!, "鲜花一束")
        // The receiver line joins the place name, its address and the typed note, separated by
        // spaces.
        assertEquals("紫荆山 郑州市紫荆山 B座1808", detail.findViewById<TextView>(com.dradevio.orderdetail.R.id.tv_order_receiver_address_content).text.toString())
    }
}
