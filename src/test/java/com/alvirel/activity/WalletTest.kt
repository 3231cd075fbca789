/*
 * Tests the wallet, recharge, coupon and pay-for-friend pages for a signed-in user whose server
 * balance setUp sets to 12.5. fromMineTab and open form the shared path. fromMineTab taps a
 * mine-tab button once it shows and returns the intent it started. open builds the target page and
 * waits until some text on it contains an expected string, which marks the server data as arrived.
 * serverBalance reads the balance back through WalletTask, so a test can check that the server did
 * not change it. The coupon test drives the Flutter page through its method channel. The last test
 * places an order and fetches its detail with the same requests the app uses.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.AlertDialog
import com.alvirel.comdialog.v2.BaseDialog
import com.dradevio.orderdetail.PayProcess
import com.dradevio.process.OrderSubmitRequest
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.model.SearchResultItem
import com.alvirel.view.PayMethodsView
import com.dradevio.system.app.AppInstance
import com.dradevio.view.recharge.ItemRechargeView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.activity.FgbOrderConfirmActivity
import com.milanix.paotui.customer.asyn.net.WalletTask
import io.flutter.embedding.android.FlutterFragment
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
import stubs.server.LocalServer

/** The wallet, recharge and coupon pages, opened from the mine tab, against the local server. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(false)
        StartSupport.signIn(server, PHONE)
        // This balance is expected as "12.50" on the wallet and as "12.5元" on the recharge page,
        // the two formats asserted below.
        server.giveBalance(PHONE, 12.5)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The mine tab, once the signed-in user's info arrived; [button] tapped, the page it opens. */
    private fun fromMineTab(button: Int): Intent {
        // The main screen is built from the app's own main intent rather than a bare one.
        val main = Robolectric.buildActivity(MainActivity::class.java, com.dradevio.util.IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        // Idling first runs the main screen's start work before the tab switch.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<ViewGroup>(R.id.mainTabView).getChildAt(2).performClick()
        // The button only shows once the user's info has arrived; the safe call also covers a view
        // that is not yet in the layout.
        StartSupport.awaitMain { main.findViewById<View>(button)?.isShown == true }
        assertTrue(main.findViewById<View>(button).isShown)
        main.findViewById<View>(button).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * The type parameter lets each caller get its own activity type back without a cast.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent, shown: String): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The wait ends as soon as any text in the window contains shown, so a partial match is
        // enough.
        StartSupport.awaitMain { StartSupport.texts(activity.window.decorView).any { it.contains(shown) } }
        return activity
    }

    private fun serverBalance(): String? {
        // A new WalletTask asks the server directly, apart from any page that might cache the
        // balance.
        val task = WalletTask(StartSupport.app(), null)
        task.start()
        StartSupport.awaitMain { task.walletModel != null }
        // accountNumber holds the balance as text, for example "12.50".
        return task.walletModel?.accountNumber
    }

    @Test
    fun theWalletShowsTheServersBalanceAndItsRechargeAndCouponRowsOpenTheirPages() {
        val wallet = open(MyWalletActivity::class.java, fromMineTab(R.id.btn_wallet), "12.50")
        assertEquals("12.50", wallet.findViewById<TextView>(R.id.account_num_txt).text.toString())
        // The service is open here, so the recharge button shows and opens the recharge page.
        assertTrue(wallet.findViewById<View>(R.id.recharge_btn).isShown)
        wallet.findViewById<View>(R.id.recharge_btn).performClick()
        assertEquals(RechargeNewActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)

        // more_items holds the extra rows under the wallet; the first is expected to be the coupon
        // row.
        val rows = wallet.findViewById<ViewGroup>(R.id.more_items)
        assertEquals("优惠券", rows.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        rows.getChildAt(0).performClick()
        val coupons = shadowOf(wallet).nextStartedActivity
        assertEquals(CouponActivity::class.java.name, coupons.component!!.className)
    }

    @Test
    fun aRechargeThePaymentAppCancelsLeavesTheBalance() {
        val recharge = open(RechargeNewActivity::class.java, fromMineTab(R.id.bt_recharge), "当前可用余额：12.5元")
        // A user who never agreed is asked first; agreeing ticks the agreement.
        val agreement = ShadowDialog.getLatestDialog() as BaseDialog
        assertTrue(agreement.isShowing)
        // findViewsWithText returns the nearest clickable ancestor of each match, so the click
        // reaches the button's listener.
        agreement.window!!.decorView.findViewsWithText("同意并继续").performClick()
        assertTrue(recharge.findViewById<View>(R.id.protocolCircleView).isSelected)

        val amounts = StartSupport.texts(recharge.findViewById(R.id.recharge_view))
        assertTrue(amounts.toString(), amounts.containsAll(listOf("50元", "100元", "500元", "送10元券")))
        // The 100元 cell is picked, which fixes the amount asserted on the pay page.
        recharge.findViewById<ViewGroup>(R.id.recharge_view).findViewsWithText("100元").performClick()
        recharge.findViewById<View>(R.id.btn_sure).performClick()

        val pay = open(FgbOrderConfirmActivity::class.java, shadowOf(recharge).nextStartedActivity, "支付宝支付")
        assertTrue(StartSupport.texts(pay.window.decorView).containsAll(listOf("100", "支付宝支付", "微信支付")))
        // The pay page opens with pay type 1 already selected.
        assertEquals(1, pay.findViewById<PayMethodsView>(R.id.payMethodsView).getSelectedPayType())
        // The page takes no pay tap in the first second of the clock (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS)
        pay.findViewById<View>(R.id.sure).performClick()
        // The payment app's cancel arrives only as a toast; the pay page stays open.
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast())
        assertTrue(!pay.isFinishing)
        // The balance read back from the server is unchanged after the cancel.
        assertEquals("12.50", serverBalance())
    }

    @Test
    fun anOtherAmountBelowTheMinimumItsHintGivesIsRaisedToIt() {
        val recharge = open(RechargeNewActivity::class.java, fromMineTab(R.id.bt_recharge), "当前可用余额：12.5元")
        (ShadowDialog.getLatestDialog() as BaseDialog).window!!.decorView.findViewsWithText("同意并继续").performClick()
        // The cast to ItemRechargeView gives access to otherView, the cell's input for a custom
        // amount.
        val cell = recharge.findViewById<ViewGroup>(R.id.recharge_view).findViewsWithText("其他金额").first() as ItemRechargeView
        cell.performClick()
        val other = cell.otherView!!
        assertEquals("最低10元", other.hint.toString())
        // 5 is below the 10 that the hint names as the minimum.
        other.setText("5")
        recharge.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals("最小充值金额为10元", ShadowToast.getTextOfLatestToast())
        // After the toast the field holds 10: the amount is raised to the minimum rather than
        // cleared.
        assertEquals("10", other.text.toString())
    }

    @Test
    fun theCouponPageHandsThePagesCallsToItsChannelAndAnswersThePickedCoupon() {
        // The coupons' app link (the mine tab's coupon entry) opens the page over the main screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, com.dradevio.util.IntentFactory.createIntentByType(StartSupport.app(), 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen starts CouponActivity by itself from the intent's type; no tap is
        // involved.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CouponActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(CouponActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one fragment is attached to the page.
        val fragment = page.supportFragmentManager.fragments.single() as FlutterFragment
        assertTrue(fragment.initialRoute, fragment.initialRoute.startsWith("selectCouponPage?"))
        // The route's query carries JSON with couponType as the string "0"; the result below
        // returns it as the Int 0.
        assertTrue(fragment.initialRoute, fragment.initialRoute.contains("\"couponType\":\"0\""))
        val dart = fragment.flutterEngine!!.dartExecutor

        // The call is sent on CHANNEL as if from Dart; the argument map's key matches the method
        // name.
        dart.invokeMethod(CHANNEL, "showToast", mapOf("showToast" to "暂无可用优惠券"))
        assertEquals("暂无可用优惠券", ShadowToast.getTextOfLatestToast())
        // A method name the page does not handle fails, and the failure's message starts with
        // notImplemented.
        val unknown = runCatching { dart.invokeMethod(CHANNEL, "refresh", null) }
        assertTrue(unknown.exceptionOrNull()!!.message!!.startsWith("notImplemented"))

        // SelectCoupon ends the page with RESULT_OK. uCouponID comes back as CouponID, and
        // couponType comes back as an Int, where the -1 default would expose a missing extra.
        dart.invokeMethod(CHANNEL, "SelectCoupon", mapOf("uCouponID" to "C1", "uEnterpriseID" to "0"))
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("C1", shadowOf(page).resultIntent.getStringExtra("CouponID"))
        assertEquals(0, shadowOf(page).resultIntent.getIntExtra("couponType", -1))
    }

    @Test
    fun theOrderDetailsPayButtonOpensThePageThatAsksAFriendToPay() {
        // The order is placed with OrderSubmitRequest directly; orderId stays null until the
        // server answers.
        val placed = OrderSubmitRequest(StartSupport.app(), null)
        val place = SearchResultItem().apply { name = "花园路"; address = "郑州市花园路"; coordinate = "113.6254,34.7466" }
        val to = SearchResultItem().apply { name = "紫荆山"; address = "郑州市紫荆山"; coordinate = "113.68,34.78" }
        placed.request(place, to, "文件", "放门口", 0, 0)
        StartSupport.awaitMain { placed.orderId != null }
        val detail = OrderDetailRequest(StartSupport.app(), false, null)
        // The detail is fetched for the new order's id; model stays null until it arrives.
        detail.start(placed.orderId, "0", "0")
        StartSupport.awaitMain { detail.model != null }

        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // PayProcess bound to that detail shows the pay tip; its positive button leads to the
        // pay-for-friend page.
        PayProcess(host).apply { bindOrder(detail.model!!) }.showPayTip("是否支付跑腿费")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        // The page receives the order number, not the order id, under OrderID.
        assertEquals(placed.orderNo, intent.getStringExtra("OrderID"))
        val page = open(ClientPayDetailActivity::class.java, intent, "放门口")
        val shown = StartSupport.texts(page.window.decorView)
        // The fee 16 appears both in the price and in the friend-pay line, which shows it as
        // 16.00.
        assertTrue(shown.toString(), shown.containsAll(listOf("¥16", "花园路 郑州市花园路", "紫荆山 郑州市紫荆山", "文件", "放门口", "好友打开链接即可代付\n代付金额16.00元")))
    }

    /**
     * first() throws on an empty list, so a missing text fails the test right at the click.
     */
    private fun List<View>.performClick() = first().performClick()

    /**
     * Collects the views showing text, then replaces each with its nearest clickable self or
     * ancestor, or keeps it when none is clickable. For example, a TextView inside a clickable
     * recharge cell yields the cell.
     */
    private fun View.findViewsWithText(text: String): List<View> {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.map { view -> generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view }
    }

    companion object {
        private const val PHONE = "13800001111"
        private const val CHANNEL = "selectCouponMethodChannel"
    }
}
