/*
 * Places an order with a note on the local server and moves it on. It then opens the order's
 * detail and, from its change button, the change page, where the sender phone is replaced and
 * submitted. The test checks the phone twice: in the server's record of the order, and on the
 * detail page that the change page opens again.
 */
package com.dradevio.activity

import android.os.Looper
import android.view.View
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import finals.view.LinePhoneEditView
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
import java.util.concurrent.TimeUnit

/** Changing an order's sender phone from its detail page. */
@RunWith(RobolectricTestRunner::class)
class ChangeOrderInfoTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // The privacy flag is set before signing in, the same way `RealNameAuthTest` does it.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        StartSupport.signIn(server, PHONE)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theSenderPhoneChangedFromTheDetailIsKeptAndShownOnTheDetailOpenedAgain() {
        val orderId = OrderAfterSupport.placeOrder(note = "放门口")
        server.advanceOrder(orderId, 3)
        // The note given to `placeOrder` is the text passed here.
        val detail = OrderAfterSupport.openDetail(orderId, "放门口")
        detail.findViewById<View>(R.id.notes_change).performClick()
        val page = Robolectric.buildActivity(ChangeOrderInfoActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val phone = page.findViewById<View>(R.id.send_view).findViewById<LinePhoneEditView>(R.id.change_phone)
        // The test waits until the field shows the signed-in phone, so the new phone is typed over
        // loaded data and not overwritten by it afterwards.
        StartSupport.awaitMain { phone.isShown && phone.getPhoneNumber() == PHONE }

        phone.setText(NEW_PHONE)
        page.findViewById<View>(R.id.change_submit).performClick()
        StartSupport.awaitMain { page.isFinishing }
        // The server keeps the changed phone in the order's `senderName`.
        assertEquals(NEW_PHONE, OrderAfterSupport.detail(orderId).senderName)
        // The page hands over to the order's detail again, which shows the new phone.
        val again = shadowOf(page).nextStartedActivity
        assertEquals(orderId, again.getStringExtra("order_id"))
        // The looper is moved on a second before a second detail page is built, just as before the
        // first fee page's detail in `AdditionalFeeTest`.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val shown = Robolectric.buildActivity(OrderDetailActivity::class.java, again).setup().get()
        StartSupport.awaitMain { StartSupport.texts(shown.window.decorView).any { it.contains(NEW_PHONE) } }
        // The detail shows the phone and the address as one text, joined by a space.
        assertTrue(StartSupport.texts(shown.window.decorView).contains("$NEW_PHONE 郑州市花园路"))
    }

    companion object {
        private const val PHONE = "13800001111"
        private const val NEW_PHONE = "13900002222"
    }
}
