/*
 * Checks cancelling an order against a stub server that holds it. Both tests place an order, set
 * its stage on the server and open the cancel page. open() waits until REASON is on screen, taps
 * it and presses R.id.sure, so each test only checks the outcome. That outcome is read back from
 * the server through OrderAfterSupport.detail, not from the page.
 */
package com.dradevio.cancelorder.activity

import android.app.Activity
import android.view.View
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** Cancelling an order with a reason, from its detail page. */
@RunWith(RobolectricTestRunner::class)
class FreightCancelOrderTest {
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

    private fun open(intent: android.content.Intent): FreightCancelOrderActivity {
        val page = Robolectric.buildActivity(FreightCancelOrderActivity::class.java, intent).setup().get()
        // The reasons appear only after the page has started, so tapping earlier would find no
        // such text.
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains(REASON) }
        OrderAfterSupport.tapText(page, REASON)
        page.findViewById<View>(R.id.sure).performClick()
        return page
    }

    @Test
    fun anOrderWaitingForARiderIsCancelledWithTheReasonPicked() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 1)
        // The detail page is used once it shows "取消订单", and the cancel page is then built from
        // what its tap started.
        val detail = OrderAfterSupport.openDetail(orderId, "取消订单")
        OrderAfterSupport.tapText(detail, "取消订单")
        val page = open(shadowOf(detail).nextStartedActivity)
        StartSupport.awaitMain { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val kept = OrderAfterSupport.detail(orderId)
        // A cancelled order is kept at status -1, with the picked reason stored beside it.
        assertEquals(-1, kept.orderStatus)
        assertEquals(REASON, kept.cancelReason)
    }

    @Test
    fun anOrderARiderHasTakenIsNotCancelled() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 3)
        // This test opens the cancel page directly from the intent the detail would build, without
        // going through the detail page.
        val page = open(OrderDetailIntents.createCancelIntent(StartSupport.app(), OrderAfterSupport.detail(orderId)))
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "当前订单状态不能取消" }
        assertEquals("当前订单状态不能取消", ShadowToast.getTextOfLatestToast())
        // A refused cancel shows the toast, keeps the page open and leaves the server's status at
        // 3.
        assertFalse(page.isFinishing)
        assertEquals(3, OrderAfterSupport.detail(orderId).orderStatus)
    }

    companion object {
        private const val PHONE = "13800001111"
        private const val REASON = "信息填写错误"
    }
}
