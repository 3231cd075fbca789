/*
 * Drives a rider report from start to finish against a local stub server. setUp starts the server,
 * marks privacy agreed and signs in. The test then reaches the report page the way a user would,
 * from the comment page of a placed order. The page is built from the intent the comment page
 * actually started, and the outcome is read back from the server's stored reports rather than from
 * the page.
 */
package com.dradevio.activity

import android.view.View
import android.widget.EditText
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.activity.CommentRewardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/** Reporting an order's rider from the comment page's 举报. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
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

    @Test
    fun aReportOfTheDeliveredOrdersRiderIsKeptWithTheOrder() {
        val orderId = OrderAfterSupport.placeOrder()
        // Moves the placed order to stage 10 on the server before its details are fetched for the
        // comment intent.
        server.advanceOrder(orderId, 10)
        val intent = OrderDetailIntents.createCommentIntent(StartSupport.app(), OrderAfterSupport.detail(orderId), 0)
        val comment = Robolectric.buildActivity(CommentRewardActivity::class.java, intent).setup().get()
        OrderAfterSupport.tapText(comment, "举报")
        // The report page is built from whatever the tap started, so a tap that starts nothing
        // fails here.
        val page = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(comment).nextStartedActivity).setup().get()

        page.findViewById<EditText>(R.id.report_content).setText("跑男态度差")
        page.findViewById<EditText>(R.id.report_phone).setText(PHONE)
        page.findViewById<View>(R.id.report_submit).performClick()
        // Submission is asynchronous, so the test polls the server's reports for this order
        // instead of checking at once.
        StartSupport.awaitMain { server.reportsOf(orderId).isNotEmpty() }
        // Exactly one report is kept, with the phone appended to the text: "跑男态度差" and 13800001111
        // become "跑男态度差（联系电话：13800001111）".
        assertEquals(listOf("跑男态度差（联系电话：$PHONE）"), server.reportsOf(orderId))
    }

    companion object {
        private const val PHONE = "13800001111"
    }
}
