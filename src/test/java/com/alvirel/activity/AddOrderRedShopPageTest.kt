/*
 * Drives the red-shop order page's LocalModule through the React bridge, the way the page's script
 * calls it. A local server is started and the page is built for each test. call invokes a module
 * method with an Answer's promise and then idles the main looper, so any dialogs or requests it
 * starts are in place before the checks. The tests cover the note and assigned-runner dialogs
 * resolving with the user's choice, the distance calculation, and the city configuration from the
 * server, including a rejection code for a city it does not serve. The last test pays a placed
 * order through the pay page until the server reports it paid.
 */
package com.alvirel.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.alvirel.activity.ReactNativePagesTest.Answer
import com.alvirel.dialog.OrderNoteDialog
import com.dradevio.process.OrderSubmitRequest
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactContext
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.activity.FgbOrderConfirmActivity
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.model.SearchResultItem
import org.json.JSONObject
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
import java.util.concurrent.TimeUnit

/** The red-shop order page's LocalModule, called as the page's script calls it. */
@RunWith(RobolectricTestRunner::class)
class AddOrderRedShopPageTest {

    private lateinit var server: LocalServer
    private lateinit var page: AddOrderRedShopActivity

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // The page is built with an empty Intent. The main looper is then idled once so the React
        // context exists before script() is used.
        page = Robolectric.buildActivity(AddOrderRedShopActivity::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The bridge context of the page's root view, which setUp idles for before any test uses it.
     */
    private fun script(): ReactContext = page.reactRootView!!.reactInstanceManager.currentReactContext

    private fun call(method: String, vararg args: Any?): Answer {
        val answer = Answer()
        // The promise is passed as the last argument, after the script's own arguments.
        script().invokeNativeMethod("LocalModule", method, *args, answer.promise)
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun dialogsAnswerWhatTheUserPicked() {
        // The note passed in is prefilled in the dialog. Saving an edited note resolves the
        // promise with the new text and stores it in the page's order data.
        val note = call("orderNote", "放门口")
        val dialog = ShadowDialog.getLatestDialog() as OrderNoteDialog
        val edit = dialog.findViewById<EditText>(R.id.note_edit)!!
        assertEquals("放门口", edit.text.toString())
        edit.setText("请放前台")
        dialog.findViewById<View>(R.id.note_save)!!.performClick()
        assertEquals("请放前台", note.value)
        assertEquals("请放前台", page.orderData.note)

        // The dialog's message must name the runner. The negative button resolves false and the
        // positive button resolves true, each after the looper runs the click.
        val refused = call("showAssignedRunnerDialog", "小型车", "李师傅", "豫A12345", "")
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(ask).message.toString().contains("李师傅"))
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, refused.value)
        val confirmed = call("showAssignedRunnerDialog", "小型车", "李师傅", "豫A12345", "")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, confirmed.value)
    }

    @Test
    fun distancesAreMeasuredBetweenTheTwoPoints() {
        // The points are about 6.2 km apart, so the answer as a whole number of meters falls in
        // 6000..6500. Mode 1 gives the same value as mode 4, and an empty start gives "-1".
        val straight = call("calculateDistance", "113.6254,34.7466", "113.68,34.78", 0, 4).value as String
        assertTrue(straight, straight.toInt() in 6000..6500)
        assertEquals(straight, call("calculateDistance", "113.6254,34.7466", "113.68,34.78", 0, 1).value)
        assertEquals("-1", call("calculateDistance", "", "113.68,34.78", 0, 4).value)
    }

    @Test
    fun cityConfigureComesFromTheServerAndAnUnservedCityIsRejected() {
        // Resolves asynchronously with the server's configuration as JSON. The check reads the
        // city id and the county that was passed in.
        val config = call("getCitySystemConfigure", "", "金水区", "郑州市", "3")
        StartSupport.awaitMain { config.over }
        val body = JSONObject(config.value as String)
        assertEquals("410100", body.getString("cityId"))
        assertEquals("金水区", body.getString("county"))

        // For a city the server does not serve, the promise is rejected; the check reads the
        // rejection code.
        val refused = call("getCitySystemConfigure", "", "", "拉萨市", "3")
        StartSupport.awaitMain { refused.over }
        assertEquals("-120701", refused.code)
    }

    @Test
    fun payOrderPaysThePlacedOrderOnThePayPage() {
        // Signs in and gives the account a balance of 30.0 so that balance payment can be offered
        // on the pay page.
        StartSupport.signIn(server, PHONE)
        server.giveBalance(PHONE, 30.0)
        fun place(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
            this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
        }
        val start = place("花园路", 113.6254, 34.7466)
        val end = place("紫荆山", 113.68, 34.78)
        // The script prices the order and places it through the network module.
        val price = Answer()
        // Prices the route through the network module, with the route packed into one
        // comma-separated argument. It uses the same coordinates as the start and end below.
        script().invokeNativeMethod("ReactNetworkPlugin", "postApi", 0, "3007,0,113.6254,34.7466,113.68,34.78,0,,郑州市", price.promise)
        StartSupport.awaitMain { price.over }
        val priceInfo = JSONObject(price.value as String)
        // Places the order directly and waits until the server has given it an id.
        val order = OrderSubmitRequest(StartSupport.app(), null)
        order.request(start, end, "文件", "", 0, 0, "")
        StartSupport.awaitMain { order.orderId != null }

        // The report has the shape the script sends to payOrder: the server's price and distance,
        // a pay-type list with one entry of id 0, and the receiver's phone.
        val payTypes = JavaOnlyMap.of("payTypeItems", JavaOnlyArray.of(JavaOnlyMap.of("payTypeId", 0)))
        val report = JavaOnlyMap.of(
            "PriceInfo", JavaOnlyMap.of("totalPrice", priceInfo.getDouble("totalPrice"), "payAmount", priceInfo.getString("payAmount"),
                "distance", priceInfo.getDouble("distance")),
            "currentOrderDistance", "6200",
            "CompleteOrderInfo", JavaOnlyMap.of("PayTypeList", payTypes),
            "acceptPhone", "13800003333")
        val paid = call("payOrder", report)
        assertEquals("success", paid.value)
        // payOrder starts the pay page for a result with request code 44. The test builds the pay
        // page from that intent.
        val payPage = shadowOf(page).nextStartedActivityForResult
        assertEquals(44, payPage.requestCode)
        val pay = Robolectric.buildActivity(FgbOrderConfirmActivity::class.java, payPage.intent).setup().get()
        StartSupport.awaitMain { StartSupport.texts(pay.window.decorView).contains("余额支付") }
        // Lets a further second of main-looper time pass on the pay page before sure is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        pay.findViewById<View>(R.id.sure).performClick()
        StartSupport.awaitMain { pay.isFinishing }
        val detail = OrderDetailRequest(StartSupport.app(), false, null)
        detail.start(order.orderId, "0", "0")
        StartSupport.awaitMain { detail.model != null }
        // After payment, the server's detail for the order must report status 1.
        assertEquals(1, detail.model!!.orderStatus)

        // The pay page's answer of a placed order opens its detail and closes the form.
        shadowOf(page).receiveResult(payPage.intent, Activity.RESULT_OK,
            Intent().putExtra("order_id", order.orderId).putExtra("goToUpActivity", true))
        // The form finishes, and the next activity it starts carries the same order id.
        assertTrue(page.isFinishing)
        assertEquals(order.orderId, shadowOf(page).nextStartedActivity.getStringExtra("order_id"))
    }

    companion object {
        private const val PHONE = "13800004444"
    }
}
