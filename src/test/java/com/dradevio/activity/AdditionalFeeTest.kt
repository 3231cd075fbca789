package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvirel.bean.ChargeInfo
import com.alvirel.bean.CommonAdBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.bean.OrderAdInfo
import com.dradevio.bean.ShopBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.activity.FgbOrderConfirmActivity
import com.milanix.paotui.customer.asyn.net.CancelOrderNetRequest
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.req.CancelOrderReq
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** A fee added to a placed order from its detail page's 加小费, paid on the server. */
@RunWith(RobolectricTestRunner::class)
class AdditionalFeeTest {
    private lateinit var server: LocalServer
    private lateinit var orderId: String

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, PHONE)
        server.giveBalance(PHONE, 50.0)
        orderId = OrderAfterSupport.placeOrder()
        // The order is paid from the balance as the pay page pays it (channel 0, its id 11th).
        val pay = object : NetTask(StartSupport.app(), false, false, "", null) {
            fun pay() = send(RequestBodyBuilder("2002").add(0).add(16.0).add("").apply { repeat(7) { add("") } }.add(orderId).toString())
        }
        pay.pay()
        StartSupport.awaitMain { OrderAfterSupport.detail(orderId).orderStatus == 1 }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun tap(activity: Activity, text: String) {
        StartSupport.awaitMain { find(activity.window.decorView, text) != null }
        var view: View? = find(activity.window.decorView, text) ?: error("no \"$text\" in " + StartSupport.texts(activity.window.decorView))
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The pay page [page] opened, if it did (the pages it started besides are passed over). */
    private fun payPage(page: Activity): Intent? =
        generateSequence { shadowOf(page).nextStartedActivity }.firstOrNull { it.component?.className == FgbOrderConfirmActivity::class.java.name }

    /** The fee page as the order detail's 加小费 opens it. */
    private fun feePage(): AdditionalFeeActivity {
        // The detail page sends at most one request a second of the clock's uptime.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val detailPage = Robolectric.buildActivity(
            com.dradevio.orderdetail.activity.OrderDetailActivity::class.java,
            IntentFactory.createOrderDetailIntent(StartSupport.app(), orderId)
        ).setup().get()
        tap(detailPage, "加小费")
        val intent: Intent = shadowOf(detailPage).nextStartedActivity
        assertEquals(AdditionalFeeActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AdditionalFeeActivity::class.java, intent).setup().get()
        StartSupport.awaitMain { page.findViewById<View>(com.dradevio.uufreight.R.id.additional_ll).isShown }
        return page
    }

    @Test
    fun aFeeAddedOnTheDetailIsPaidFromTheBalanceAndKeptWithTheOrder() {
        val page = feePage()
        // The first kind (加小费) is picked with its amount; 8 yuan typed instead.
        page.findViewById<EditText>(com.dradevio.uufreight.R.id.red_packet_money_et).setText("8")
        page.findViewById<View>(com.dradevio.uufreight.R.id.send_red_packet_btn).performClick()
        var payIntent: Intent? = null
        StartSupport.awaitMain { payIntent = payPage(page); payIntent != null }

        val pay = Robolectric.buildActivity(FgbOrderConfirmActivity::class.java, payIntent!!).setup().get()
        tap(pay, "余额支付")
        pay.findViewById<View>(com.milanix.paotui.customer.R.id.sure).performClick()
        StartSupport.awaitMain { pay.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        shadowOf(page).receiveResult(payIntent!!, Activity.RESULT_OK, null)
        assertTrue(StartSupport.texts(page.window.decorView).contains("费用已追加"))

        // The order's 费用明细 lists the fee, and 合计 and the price card hold it: 16 + 8.
        val detailPage = OrderAfterSupport.openDetail(orderId, "费用明细")
        assertEquals(listOf("加小费 8.00元", "合计：¥24"), OrderAfterSupport.feeLines(detailPage).takeLast(2))
        assertEquals("¥24", detailPage.findViewById<TextView>(com.dradevio.orderdetail.R.id.tv_price_number).text.toString())
    }

    @Test
    fun aFeeTheServerRefusesOpensNoPayment() {
        val page = feePage()
        // The order is cancelled meanwhile: the server refuses the fee.
        CancelOrderNetRequest(StartSupport.app(), null).send(CancelOrderReq(orderId, "", 0))
        StartSupport.awaitMain { OrderAfterSupport.detail(orderId).orderStatus == -1 }
        page.findViewById<View>(com.dradevio.uufreight.R.id.send_red_packet_btn).performClick()
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("订单当前状态不能追加费用", ShadowToast.getTextOfLatestToast())
        assertNull(payPage(page))
    }

    /** An order handed on in an intent, as 加小费 hands one to this page, is parceled: its ads, charges and shop come through. */
    @Test
    fun anOrderHandedOnKeepsItsAdsChargesAndShop() {
        val order = OrderAfterSupport.detail(orderId).apply {
            extraInfo = OrderAdInfo().apply { adList = mutableListOf(CommonAdBean()) }
            chargeInfo = ChargeInfo().apply { chargeMoney = 3.5 }
            tipInfo = ShopBean().apply { shopName = "便利店" }
        }
        val parcel = Parcel.obtain()
        order.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = OrderModel.CREATOR.createFromParcel(parcel)
        assertEquals(1, copy.extraInfo!!.adList!!.size)
        assertEquals(3.5, copy.chargeInfo!!.chargeMoney, 0.0)
        assertEquals("便利店", copy.tipInfo!!.shopName)
    }

    companion object {
        private const val PHONE = "13800002222"
    }
}
