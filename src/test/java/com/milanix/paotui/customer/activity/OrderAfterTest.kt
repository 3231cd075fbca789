/*
 * Tests what follows an order. setUp starts the server, agrees to privacy, sets the guide flag and
 * signs in as PHONE. Orders come from OrderAfterSupport.placeOrder, and server.advanceOrder moves
 * an order to a state: 3 for one a rider has taken, 10 for one delivered. Pages are mostly checked
 * through the texts they show and pressed by text. Their answers arrive on background threads, so
 * each check waits with awaitMain first.
 */
package com.milanix.paotui.customer.activity

import android.Manifest
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alvirel.activity.MainActivity
import com.alvirel.activity.OrderSettingActivity
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.view.OrderDetailWaitingHoldView
import com.dradevio.orderdetail.view.OrderDetailWaitingHoldViewForSend
import com.dradevio.service.OrderNotificationService
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.WalletTask
import com.milanix.paotui.customer.view.NotesViewCommentGroup
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The order list from the mine tab, the comment of a delivered order, and the user's riders. */
@RunWith(RobolectricTestRunner::class)
class OrderAfterTest {
    /**
     * The server is started in setUp for each test and stopped in tearDown.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Privacy and the guide flag are set before any page is built, so MainActivity opens
        // directly.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(false)
        // The same PHONE signs in here and receives the balance in the reward test.
        StartSupport.signIn(server, PHONE)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theMineTabsDoneEntryListsTheDeliveredOrderAndItsUnpaidTabTheOther() {
        // One order goes to state 10 and the other stays unpaid; each is expected in a different
        // list.
        server.advanceOrder(OrderAfterSupport.placeOrder("紫荆山"), 10)
        OrderAfterSupport.placeOrder("二七塔")
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        // The looper is idled so the main screen's posted work runs before its tabs are tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // The tab bar's child 2 is the mine tab.
        main.findViewById<ViewGroup>(R.id.mainTabView).getChildAt(2).performClick()
        StartSupport.awaitMain { main.findViewById<View>(R.id.bt_order_done)?.isShown == true }
        main.findViewById<View>(R.id.bt_order_done).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The done entry asks for orders in state 10; -2 would mean the extra is missing.
        assertEquals(10, intent.getIntExtra("OrderState", -2))

        val list = Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
        // The texts of the tab page shown: each page's list is tagged with its index.
        val pager = list.findViewById<ViewPager>(R.id.my_order_view)
        // Only the current page's texts are read, found by its index tag, so orders on other pages
        // do not count.
        fun shown() = StartSupport.texts(pager.findViewWithTag<View>(pager.currentItem))
        StartSupport.awaitMain { shown().any { it.contains("紫荆山") } }
        assertTrue(shown().toString(), shown().any { it.contains("紫荆山") } && shown().none { it.contains("二七塔") })

        // Tapping the unpaid tab's text changes the pager's current page, and shown() follows it.
        OrderAfterSupport.tapText(list, "待支付")
        StartSupport.awaitMain { shown().any { it.contains("二七塔") } }
        assertTrue(shown().toString(), shown().any { it.contains("二七塔") } && shown().none { it.contains("紫荆山") })
    }

    @Test
    fun aDeliveredOrderIsCommentedWithStarsAndATagButNotWithoutATag() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 10)
        // The comment page is built from the order's detail as the server returns it.
        val intent = OrderDetailIntents.createCommentIntent(StartSupport.app(), OrderAfterSupport.detail(orderId), 0)
        val page = Robolectric.buildActivity(CommentRewardActivity::class.java, intent).setup().get()
        val tags = page.findViewById<NotesViewCommentGroup>(R.id.comment_notes)
        val submit = page.findViewById<View>(R.id.comment_submit)
        // The page loads its tags from the server, so tapping before they exist would test
        // nothing.
        StartSupport.awaitMain { tags.childCount > 0 }

        // Submitting without a tag is refused with a toast, and nothing reaches the server:
        // payStatus stays 0.
        submit.performClick()
        assertEquals("没有选择服务评价标签", ShadowToast.getTextOfLatestToast())
        assertEquals(0, OrderAfterSupport.detail(orderId).payStatus)

        page.findViewById<RatingBar>(R.id.comment_rating).rating = 5f
        tags.getChildAt(0).performClick()
        page.findViewById<EditText>(R.id.comment_infos_add).setText("送得很快")
        submit.performClick()
        // The server stores the star count in payStatus, so 5 stars read back as 5 and the text as
        // the comment text.
        StartSupport.awaitMain { OrderAfterSupport.detail(orderId).payStatus > 0 }
        val kept = OrderAfterSupport.detail(orderId)
        assertEquals(5, kept.payStatus)
        assertEquals("送得很快", kept.commentInfos?.getCommentText())
    }

    /** The detail of a taken order starts the order notification once the user allows it: it shows the state. */
    @Test
    fun aTakenOrdersDetailShowsItsStateInTheOrderNotification() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 3)
        val detail = OrderAfterSupport.openDetail(orderId, OrderAfterSupport.detail(orderId).startTime!!)
        // Opening the detail asks for POST_NOTIFICATIONS, and the grant is delivered by calling
        // the callback directly.
        val asked = shadowOf(detail).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0])
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The service start is recorded on the application's shadow. Robolectric builds the
        // service from that intent and runs onStartCommand, which posts the foreground
        // notification that is read next.
        val started = shadowOf(StartSupport.app() as Application).nextStartedService
        val service = Robolectric.buildService(OrderNotificationService::class.java, started).create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification!!
        assertEquals("跑男已接单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    /** 费用明细 on a delivered order's detail lists each price part once, by its title and amount, and their sum. */
    @Test
    fun theDeliveredOrdersFeeDetailListsItsPriceParts() {
        val orderId = OrderAfterSupport.placeOrder(tip = 10)
        server.advanceOrder(orderId, 10)
        val detail = OrderAfterSupport.openDetail(orderId, "费用明细")
        // With a tip of 10 the parts are 8, 8 and 10, and their sum of 26 appears once as the
        // total.
        assertEquals(listOf("起步价 8.00元", "里程费 8.00元", "小费 10.00元", "合计：¥26"), OrderAfterSupport.feeLines(detail))
    }

    @Test
    fun aRewardFromTheDeliveredOrdersDetailIsPaidFromTheBalance() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 10)
        // The balance starts at 5.0 and the reward costs 2.0, so 3.00 is left at the end.
        server.giveBalance(PHONE, 5.0)
        val detail = OrderAfterSupport.openDetail(orderId, "费用明细")
        assertTrue(StartSupport.texts(detail.window.decorView).containsAll(listOf("费用明细", "订单信息")))
        detail.findViewById<View>(R.id.order_reward_button).performClick()
        val page = Robolectric.buildActivity(CommentRewardActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The reward options come from the server, so the wait runs until the chosen one shows.
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains("积极热情") }
        OrderAfterSupport.tapText(page, "积极热情")
        page.findViewById<View>(R.id.submit).performClick()
        var payIntent: Intent? = null
        StartSupport.awaitMain {
            // Started activities are drained until the pay page's intent turns up;
            // generateSequence stops at the first null, and awaitMain repeats the drain.
            payIntent = generateSequence { shadowOf(page).nextStartedActivity }.firstOrNull { it.component?.className == FgbOrderConfirmActivity::class.java.name }
            payIntent != null
        }

        val pay = Robolectric.buildActivity(FgbOrderConfirmActivity::class.java, payIntent!!).setup().get()
        StartSupport.awaitMain { StartSupport.texts(pay.window.decorView).contains("余额支付") }
        OrderAfterSupport.tapText(pay, "余额支付")
        pay.findViewById<View>(R.id.sure).performClick()
        StartSupport.awaitMain { pay.isFinishing }
        // Only the pay page's result code is handed back, with no data.
        shadowOf(page).receiveResult(payIntent!!, shadowOf(pay).resultCode, null)
        assertEquals("积极热情", page.findViewById<TextView>(R.id.reward_result_txt).text.toString())
        // The order's couponAmount holds the reward paid, 2.0.
        assertEquals(2.0, OrderAfterSupport.detail(orderId).couponAmount, 0.0)
        // WalletTask runs with a null callback; the wait polls walletModel until the answer is
        // stored.
        val wallet = WalletTask(StartSupport.app(), null).apply { start() }
        StartSupport.awaitMain { wallet.walletModel != null }
        // 5.00 minus the 2.00 reward leaves the 3.00 this asserts.
        assertEquals("3.00", wallet.walletModel!!.accountNumber)
    }

    /** The detail of an order no rider took yet shows its wait for one. */
    @Test
    fun theDetailOfAPlacedOrderShowsItsWaitForARider() {
        val orderId = OrderAfterSupport.placeOrder()
        // A second passes on the main looper's clock before the detail is opened.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val controller = Robolectric.buildActivity(OrderDetailActivity::class.java, OrderDetailIntents.createIntent(orderId, "0")).setup()
        val root = controller.get().window.decorView
        StartSupport.awaitMain { StartSupport.texts(root).any { it.contains("紫荆山") } }
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Either of the two waiting views counts, as long as it is shown.
        assertTrue(views(root).any { (it is OrderDetailWaitingHoldView || it is OrderDetailWaitingHoldViewForSend) && it.isShown })
        // Paused, the page stops refreshing, so no answer reaches it after this test.
        controller.pause()
    }

    @Test
    fun theDetailOfAnOrderARiderTookShowsItsButtonsAndItsTipOpensTheFeePage() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 3)
        // The detail of a taken order is opened, and it must show the tip and order-info texts.
        val detail = OrderAfterSupport.openDetail(orderId, "分享订单")
        assertTrue(StartSupport.texts(detail.window.decorView).containsAll(listOf("加小费", "订单信息")))
        // Its background below the top card is painted.
        assertTrue(!detail.findViewById<View>(R.id.order_gradient_view).willNotDraw())
        // Tapping the tip text must start the fee page, whose class is named as a string.
        OrderAfterSupport.tapText(detail, "加小费")
        assertEquals("com.dradevio.activity.AdditionalFeeActivity", shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun myRidersFromTheOrderSettingsListsTheRiderOfTheUsersOrder() {
        val orderId = OrderAfterSupport.placeOrder()
        server.advanceOrder(orderId, 10)
        // The rider list must show a text containing the detail's startTime.
        val rider = OrderAfterSupport.detail(orderId).startTime
        val settings = Robolectric.buildActivity(OrderSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.myDriverView).performClick()
        // The rider page is built from the intent the order settings entry started.
        val page = Robolectric.buildActivity(MyDriverActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).any { it.contains(rider!!) } }
        assertTrue(StartSupport.texts(page.window.decorView).toString(), StartSupport.texts(page.window.decorView).any { it.contains(rider!!) })
    }

    companion object {
        /**
         * The one phone used both for sign-in and for the balance the server gives.
         */
        private const val PHONE = "13800001111"
    }
}
