/*
 * Pays a pending order under Robolectric against a local stub server, with the user signed in
 * before each test. Each test places an order through the app's own submit request, opens the
 * unpaid-order page from a link, and taps its pay button to reach the pay page. It then checks
 * what that page shows and what the server keeps. Every helper starts one request and holds the
 * test until its answer has arrived, so the server's state is read back after each step. Each test
 * starts its own server in setUp and stops it in tearDown.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alvirel.view.PayMethodsView
import com.dradevio.process.OrderCouponRequest
import com.dradevio.process.OrderSubmitRequest
import com.dradevio.system.app.AppInstance
import com.dradevio.unpayorder.UnpayOrderActivity
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.CancelOrderNetRequest
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.asyn.net.WalletTask
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.CancelOrderReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer
import java.util.concurrent.TimeUnit

/** Paying an order that waits for payment, from its payment page, on the pay page. */
@RunWith(RobolectricTestRunner::class)
class PayOrderTest {
    /**
     * Assigned in setUp for each test and stopped in tearDown; being lateinit, it throws if read
     * before setUp has run.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        StartSupport.signIn(server, PHONE)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds a search result in 郑州市 whose coordinate is written longitude first, e.g. item("花园路",
     * 113.6254, 34.7466) gets coordinate "113.6254,34.7466".
     */
    private fun item(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
        this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
    }

    /** A 帮我送 order of about 6.2 km (16 yuan) with [couponId], placed through the app's own request. */
    private fun placeOrder(couponId: String = ""): String {
        val request = OrderSubmitRequest(StartSupport.app(), null)
        request.request(item("花园路", 113.6254, 34.7466), item("紫荆山", 113.68, 34.78), "文件", "", 0, 0, couponId)
        // The request answers asynchronously and orderId stays null until the server's reply is
        // handled, so the !! below holds only after this wait.
        StartSupport.awaitMain { request.orderId != null }
        return request.orderId!!
    }

    /** The coupons the add-order page offers the user (3008): the received 2-yuan one, or none held. */
    private fun offeredCoupon(): CouponList? {
        val request = OrderCouponRequest(StartSupport.app(), null)
        request.requestOffers(0, 16.0, "")
        StartSupport.awaitMain { request.response != null }
        // The first coupon counts only when the answer's show type is 1; any other show type gives
        // null, which the tests read as no coupon offered. An empty coupon list would make first()
        // throw.
        return request.response!!.getCouponList()!!.first().takeIf { request.response!!.getShowType() == 1 }
    }

    /** The order's payment page, its pay button tapped: the pay page it opens, its methods loaded. */
    private fun payPage(orderId: String): FgbOrderConfirmActivity {
        // The payment page is opened the way a link opens it, through a uri intent that carries
        // the order id.
        val link = UriUtils.buildUri("unpayorder", "orderid=$orderId")
        val unpaid = Robolectric.buildActivity(UnpayOrderActivity::class.java, IntentFactory.createUriIntent(StartSupport.app(), link)).setup().get()
        // The pay button shows before the order's price has come; it is tapped once the price shows.
        StartSupport.awaitMain { StartSupport.texts(unpaid.window.decorView).let { it.contains("立即支付") && it.any { t -> t.startsWith("¥") } } }
        val found = ArrayList<View>()
        unpaid.window.decorView.findViewsWithText(found, "立即支付", View.FIND_VIEWS_WITH_TEXT)
        // The matched text view may sit inside a clickable container, so the walk climbs from it
        // through its parents and clicks the first view that has a click listener.
        generateSequence(found.first()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The pay page is built from the exact intent the shadow recorded, so it gets the extras
        // the unpaid page sent.
        val pay = Robolectric.buildActivity(FgbOrderConfirmActivity::class.java, shadowOf(unpaid).nextStartedActivity).setup().get()
        // The balance row's label appearing marks the pay methods as loaded.
        StartSupport.awaitMain { StartSupport.texts(pay.window.decorView).contains("余额支付") }
        // The page takes no pay tap in the first second of the clock (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        return pay
    }

    /**
     * Asks the server for the wallet afresh and returns its balance as the server formats it, e.g.
     * "6.00".
     */
    private fun serverBalance(): String? {
        val task = WalletTask(StartSupport.app(), null)
        task.start()
        StartSupport.awaitMain { task.walletModel != null }
        return task.walletModel?.accountNumber
    }

    /**
     * Reads the order's status from the server; these tests expect 1 after payment and -1 after
     * cancelling.
     */
    private fun orderStatus(orderId: String): Int? {
        val request = OrderDetailRequest(StartSupport.app(), false, null)
        request.start(orderId, "0", "0")
        StartSupport.awaitMain { request.model != null }
        return request.model?.orderStatus
    }

    @Test
    fun payingFromTheBalanceLowersItByThePriceLessTheOrdersCouponAndPaysTheOrder() {
        // Balance 20, order price 16, coupon 2: paying costs 16 - 2 = 14 and leaves 20 - 14 =
        // 6.00.
        server.giveBalance(PHONE, 20.0)
        val receive = OrderCouponRequest(StartSupport.app(), null)
        receive.requestReceive(0, 0)
        // Receiving is asynchronous, so the wait asks for the offers again until the received
        // coupon shows up.
        StartSupport.awaitMain { offeredCoupon() != null }
        val orderId = placeOrder(offeredCoupon()!!.getCouponId()!!)
        val pay = payPage(orderId)
        val shown = StartSupport.texts(pay.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("14", "余额支付", "可用余额 ¥20", "支付宝支付", "微信支付")))
        // With a balance that covers the price, pay type 0 is selected; the second test shows 5
        // when it does not.
        assertEquals(0, pay.findViewById<PayMethodsView>(R.id.payMethodsView).getSelectedPayType())

        pay.findViewById<View>(R.id.sure).performClick()
        StartSupport.awaitMain { pay.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertEquals("6.00", serverBalance())
        assertEquals(1, orderStatus(orderId))
        // Once used, the coupon is no longer offered, so offeredCoupon gives null.
        assertEquals(null, offeredCoupon())
        // The order's 费用明细 takes the coupon off and adds up to what was paid.
        val detail = OrderAfterSupport.openDetail(orderId, "费用明细")
        assertEquals(listOf("优惠券 -2.00元", "合计：¥14"), OrderAfterSupport.feeLines(detail).takeLast(2))
        // The price card reads what was paid; its first tap shows its rows, the coupon with a minus.
        val amount = detail.findViewById<TextView>(com.dradevio.orderdetail.R.id.tv_price_number)
        assertEquals("实付金额 ¥14", detail.findViewById<TextView>(com.dradevio.orderdetail.R.id.tv_price_title).text.toString() + " " + amount.text)
        amount.performClick()
        val rows = StartSupport.texts(detail.findViewById(com.dradevio.orderdetail.R.id.ll_price_detail))
        assertTrue(rows.toString(), rows.containsAll(listOf("优惠券", "-2.00元")))

        // An order cancelled before it was paid reads its price as 订单金额.
        val cancelled = placeOrder()
        val cancel = CancelOrderNetRequest(StartSupport.app(), null)
        cancel.send(CancelOrderReq(cancelled, "", 0))
        // Cancelling is asynchronous; the wait reads the status again until the server reports -1.
        StartSupport.awaitMain { orderStatus(cancelled) == -1 }
        val unpaid = OrderAfterSupport.openDetail(cancelled, "¥16")
        assertEquals("订单金额", unpaid.findViewById<TextView>(com.dradevio.orderdetail.R.id.tv_price_title).text.toString())
    }

    @Test
    fun aBalanceBelowThePriceCantBeChosen() {
        // A balance of 1 against a 16 yuan price: the balance row is disabled and pay type 5 is
        // selected instead.
        server.giveBalance(PHONE, 1.0)
        val pay = payPage(placeOrder())
        val methods = pay.findViewById<PayMethodsView>(R.id.payMethodsView)
        val balanceRow = methods.getChildAt(0)
        assertEquals("余额不足，可用余额 ¥1", balanceRow.findViewById<TextView>(R.id.pay_subtitle_tv).text.toString())
        assertFalse(balanceRow.findViewById<View>(R.id.pay_img_circle).isEnabled)
        assertEquals(5, methods.getSelectedPayType())

        // A tap on the short balance row changes nothing: the selection stays 5 and the row is not
        // selected.
        balanceRow.performClick()
        assertEquals(5, methods.getSelectedPayType())
        assertFalse(balanceRow.isSelected)
    }

    companion object {
        /**
         * The user every test in this class signs in as, and whose balance the server is given.
         */
        private const val PHONE = "13800002222"
    }
}
