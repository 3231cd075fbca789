/*
 * Tests AddOrderActivity as the home's entries open it, against a local server with a signed-in
 * user set up for each test. open builds the order intent for a send type, a fixed start and an
 * optional end. The helpers read shown texts, tap visible rows, and wait for dialogs or the goods
 * row. Each test first waits for the server's price to show, because prices and rules arrive
 * asynchronously. The tests cover placing an order and its payment page, receiving a coupon, a
 * missing receiving address, an unsupported send type, the price standard, goods weight and tip,
 * and a cancelled dialog.
 */
package com.alvirel.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import com.dradevio.activity.SearchAddressActivity
import com.alvirel.fragment.AddOrderFragment
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.dradevio.unpayorder.UnpayOrderActivity
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.LocalServer

/** The add-order page as the home's order entries open it, priced and placed through the local server. */
@RunWith(RobolectricTestRunner::class)
class AddOrderTest {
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

    /**
     * Every place is in 郑州市, with its coordinate written as "lng,lat" and its address as the city
     * followed by the name.
     */
    private fun item(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
        this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
    }

    /** The intent HomeFragmentPresenter.startOrder sends for an entry of [sendType]. */
    private fun open(sendType: Int, end: SearchResultItem?): AddOrderActivity {
        // The start is always the same place, so every priced route begins there. end may be null,
        // which is how the missing-address case is tested.
        val data = ToAddOrderIntentData(sendType = sendType, startResultItem = item("花园路", 113.6254, 34.7466), endResultItem = end)
        val intent: Intent = IntentFactory.buildOrderIntent(StartSupport.app(), data)
        return Robolectric.buildActivity(AddOrderActivity::class.java, intent).setup().get()
    }



    /**
     * All texts under the page's decor view, used both for waits and as assertion messages.
     */
    private fun shown(activity: AddOrderActivity) = StartSupport.texts(activity.window.decorView)

    private fun find(view: View, text: String): View? {
        // Only views that are shown count, so a hidden copy of the same text elsewhere in the tree
        // is not matched.
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text [text] under [root] (its clickable row), as a user would. */
    private fun tap(root: View, text: String) {
        // On a miss, the error lists all texts under root, so the failure shows what was actually
        // there.
        var view: View? = find(root, text) ?: error("no \"$text\" in " + StartSupport.texts(root))
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun latestDialog(): AlertDialog {
        // Waits until a dialog is showing. The cast fails if the latest dialog is not an
        // AlertDialog.
        StartSupport.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The goods row, once the server's rules of the page have filled it. */
    private fun goodsRow(activity: AddOrderActivity): View {
        // The goods row only shows once the server's rules have been applied. Until then, the
        // lookup may return null or a hidden view.
        StartSupport.awaitMain { activity.findViewById<View>(com.dradevio.uufreight.R.id.addOrderGoodsWeightView)?.isShown == true }
        return activity.findViewById(com.dradevio.uufreight.R.id.addOrderGoodsWeightView)
    }

    @Test
    fun anEntryOpensThePagePricedByTheServerAndPlacesTheOrder() {
        // The end comes with the note typed on the complete-address page.
        val activity = open(0, item("紫荆山", 113.68, 34.78).apply { district = "3号楼502" })
        // The server's price for the route: 8 yuan start and 8 yuan by distance.
        StartSupport.awaitMain { StartSupport.texts(activity.window.decorView).contains("¥16") }
        // Repeats the wait's condition as an assertion whose message lists every shown text.
        assertTrue(StartSupport.texts(activity.window.decorView).toString(), StartSupport.texts(activity.window.decorView).contains("¥16"))
        // The note typed in the note editor shows on its line and goes with the order.
        activity.findViewById<View>(com.dradevio.uufreight.R.id.addOrderNoteViewNew).performClick()
        // Right after the click, the note editor is the latest dialog. It is kept so the wait
        // after submitting can tell the next dialog apart from it.
        val editor = ShadowDialog.getLatestDialog()
        editor.findViewById<EditText>(com.milanix.paotui.customer.R.id.note_edit).setText("放在门卫室")
        editor.findViewById<View>(com.milanix.paotui.customer.R.id.note_save).performClick()
        // The saved note must now be shown on the form.
        assertTrue(shown(activity).toString(), shown(activity).contains("放在门卫室"))

        // Submitting brings up another dialog. The wait excludes the editor, because it was the
        // latest dialog until then.
        activity.findViewById<View>(com.dradevio.uufreight.R.id.submit_order).performClick()
        StartSupport.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() !== editor }
        // The server offers a coupon first; declining it places the order as it is.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The form finishes once the order has been placed.
        StartSupport.awaitMain { activity.isFinishing }

        // The new order's payment page follows, on the id the server gave it.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.dradevio.unpayorder.UnpayOrderActivity", next.component!!.className)
        // The payment page must receive a non-empty order id.
        assertTrue(next.getStringExtra("order_id")!!.isNotEmpty())

        // It shows the server's price, the order's number and each address once, and its pay
        // button takes its share of the row.
        val pay = Robolectric.buildActivity(UnpayOrderActivity::class.java, next).setup().get()
        // The payment page shows the price with two decimals, ¥16.00, where the form showed ¥16.
        StartSupport.awaitMain { StartSupport.texts(pay.window.decorView).let { it.contains("立即支付") && it.contains("¥16.00") } }
        val shown = StartSupport.texts(pay.window.decorView)
        // The order number is checked only by its shape: U followed by digits.
        assertTrue(shown.toString(), shown.contains("¥16.00") && shown.any { it.matches(Regex("U\\d+")) })
        assertTrue(shown.toString(), shown.any { it.contains("放在门卫室") })
        // The end's name must appear in exactly one text, so the address is not listed twice.
        assertEquals(shown.toString(), 1, shown.count { it.contains("紫荆山") })
        // The pay button is found by tag 3 within the bottom button row. A positive width shows it
        // was given room in the layout.
        val payButton = pay.findViewById<View>(com.dradevio.unpayorder.R.id.bottom_buttons).findViewWithTag<View>(3)
        assertTrue(payButton.isEnabled && payButton.width > 0)
        // The order's detail shows the end's note with its address.
        OrderAfterSupport.openDetail(next.getStringExtra("order_id")!!, "3号楼502")
    }

    @Test
    fun theCouponReceivedBeforePayingIsTakenOffThePriceThePageShows() {
        val activity = open(0, item("紫荆山", 113.68, 34.78))
        // Waits for the base price so the submit click acts on a priced order.
        StartSupport.awaitMain { shown(activity).contains("¥16") }
        activity.findViewById<View>(com.dradevio.uufreight.R.id.submit_order).performClick()
        // A user without coupons is offered the 2-yuan one to receive first.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Receiving the 2-yuan coupon lowers the shown price from ¥16 to ¥14 and adds the coupon's
        // line.
        StartSupport.awaitMain { shown(activity).contains("¥14") }
        assertTrue(shown(activity).toString(), shown(activity).containsAll(listOf("¥14", "券已抵2元")))
    }

    @Test
    fun withoutTheReceivingAddressThePageAsksForItAndSendsNothing() {
        // No end is given, so the form shows its prompt for the receiving address.
        val activity = open(0, null)
        StartSupport.awaitMain { StartSupport.texts(activity.window.decorView).contains("请填写收货地址") }
        assertTrue(StartSupport.texts(activity.window.decorView).toString(), StartSupport.texts(activity.window.decorView).contains("请填写收货地址"))
        activity.findViewById<View>(com.dradevio.uufreight.R.id.submit_order).performClick()
        // After idling, the page must still be open and must not have started anything.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // 送到哪里去 opens the search for the receiving address.
        val end = StartSupport.composeNodes(activity.window.decorView).first { StartSupport.text(it) == "送到哪里去" }
        // The label is a Compose node, not a View. The click is the OnClick semantics action of
        // the nearest node, starting from the label and walking up its parents, that has one.
        generateSequence(end) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The search page is built from the intent the form started for a result. It must show the
        // receiving-address title.
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        StartSupport.awaitMain { StartSupport.texts(search.window.decorView).contains("收货地址") }
        assertTrue(StartSupport.texts(search.window.decorView).toString(), StartSupport.texts(search.window.decorView).contains("收货地址"))
    }

    @Test
    fun anUnsupportedSendTypeClosesThePage() {
        // Send type 99 is not one the page handles, so the page is already finishing when setup
        // returns.
        val activity = open(99, item("紫荆山", 113.68, 34.78))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePriceStandardOpensThePriceDetailWithTheServersParts() {
        val activity = open(0, item("紫荆山", 113.68, 34.78))
        StartSupport.awaitMain { shown(activity).contains("¥16") }
        // The clicks happen in order: the cost view first, then the price standard view. The
        // second click must start NewPriceDetailActivity.
        activity.findViewById<View>(com.dradevio.uufreight.R.id.addOrderCostLeftView).performClick()
        activity.findViewById<View>(com.dradevio.uufreight.R.id.priceStandardView).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NewPriceDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(NewPriceDetailActivity::class.java, next).setup().get()
        val texts = StartSupport.texts(detail.window.decorView)
        // The detail lists the server's parts, the start price and the mileage fee, and shows
        // 8.00元. This matches the 8 + 8 split of ¥16.
        assertTrue(texts.toString(), texts.containsAll(listOf("起步价", "里程费", "8.00元")))
    }

    @Test
    fun theGoodsWeightAndTheTipArePricedByTheServerAndGoWithTheOrder() {
        val activity = open(0, item("紫荆山", 113.68, 34.78))
        StartSupport.awaitMain { shown(activity).contains("¥16") }
        // The goods row opens a dialog of weights; 20公斤 is picked and then confirmed.
        goodsRow(activity).performClick()
        val goods = latestDialog()
        tap(goods.window!!.decorView, "20公斤")
        goods.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 15 kg past the first 5 kg, 1 yuan each.
        StartSupport.awaitMain { shown(activity).contains("¥31") }
        assertTrue(shown(activity).toString(), shown(activity).contains("¥31"))

        // The tip view opens a list of amounts. Picking 5.00元 adds 5 to ¥31, giving ¥36.
        activity.findViewById<View>(com.dradevio.uufreight.R.id.addOrderPlusMoneyViewNew).performClick()
        val tips = latestDialog()
        tap(tips.window!!.decorView, "5.00元")
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartSupport.awaitMain { shown(activity).contains("¥36") }
        assertTrue(shown(activity).toString(), shown(activity).contains("¥36"))

        activity.findViewById<View>(com.dradevio.uufreight.R.id.submit_order).performClick()
        // The coupon offer is declined, as in the first test, so the order keeps its price.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StartSupport.awaitMain { activity.isFinishing }
        // The server kept the weight and the tip with the order; its detail shows them.
        val detail = OrderDetailRequest(StartSupport.app(), false, null)
        // The id comes from the intent the form started after the order was placed.
        detail.start(shadowOf(activity).nextStartedActivity.getStringExtra("order_id"), "0", "0")
        StartSupport.awaitMain { detail.model != null }
        // The server stored 20 as the weight. Its price items include 15.00 for extra weight (15
        // kg past 5 kg at 1 yuan each) and 5.00 for the tip.
        assertEquals(20, detail.model!!.weight)
        val parts = detail.model!!.priceItems!!.map { it.getTitle() to it.amount() }
        assertTrue(parts.toString(), parts.containsAll(listOf("续重费" to "15.00", "小费" to "5.00")))
    }

    @Test
    fun aCancelledDialogLeavesTheOrderAsItWas() {
        val activity = open(0, item("紫荆山", 113.68, 34.78))
        StartSupport.awaitMain { shown(activity).contains("¥16") }
        goodsRow(activity).performClick()
        val goods = latestDialog()
        tap(goods.window!!.decorView, "30公斤")
        // 30公斤 is picked, but the dialog is cancelled instead of confirmed.
        goods.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The condition never holds, so this waits the whole 1_000 limit, giving any late price
        // change time to show before the checks.
        StartSupport.awaitMain(1_000) { false }
        assertTrue(shown(activity).toString(), shown(activity).contains("¥16"))
        val fragment = activity.supportFragmentManager.findFragmentByTag(AddOrderFragment::class.java.simpleName) as AddOrderFragment
        // The weight in the fragment's order data stays null, as it was before the dialog opened.
        assertEquals(null, fragment.getOrderData()!!.goodWeight)
    }
}
