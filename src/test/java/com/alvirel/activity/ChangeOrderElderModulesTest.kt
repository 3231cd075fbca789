/*
 * Tests two React bridge modules, ChangeOrderModule on EnterpriseActivity and
 * ElderlyModeHomeBridge on ElderSendOrderActivity, by calling their methods as the pages' scripts
 * do. A local server is started for each test. open builds a page and idles the main looper so its
 * React context is ready. call invokes a module method and idles again, answer returns a result to
 * the page the module started for one, and await waits for a promise to settle. The checks cover
 * the pages each method opens, the request codes and extras it uses, and what it resolves with.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alvirel.activity.ReactNativePagesTest.Answer
import com.alvirel.bean.PayMoneyReq
import com.dradevio.activity.CommonAddressActivity
import com.dradevio.activity.PhotoScanActivity
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.activity.BaseReactNativeActivity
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/**
 * The change-order module of the order pages and the elder home's module, called as their
 * scripts call them: the pages they open, what those answer, and what the server gives.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeOrderElderModulesTest {

    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The place that the opened pages answer with. The search test expects its cityName, 二七区, to
     * come back as the county.
     */
    private fun place() = SearchResultItem().apply {
        name = "郑州站"
        coordinate = "113.658,34.746"
        provinceName = "郑州市"
        cityName = "二七区"
    }

    private fun <T : BaseReactNativeActivity> open(type: Class<T>): T {
        // Each page is started with an explicit intent for its own class.
        val activity = Robolectric.buildActivity(type, Intent(StartSupport.app(), type)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun BaseReactNativeActivity.call(module: String, method: String, vararg args: Any?) {
        // No promise is added here. Callers that need one pass it as the last element of args.
        reactRootView!!.reactInstanceManager.currentReactContext.invokeNativeMethod(module, method, *args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page the module opened for a result, answered with [data]. */
    private fun BaseReactNativeActivity.answer(data: Intent?, resultCode: Int = Activity.RESULT_OK): ShadowActivity.IntentForResult {
        // Takes the latest activity started for a result and feeds resultCode and data back for
        // it. It then idles so the module's result handler runs before the checks.
        val opened = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(opened.intent, resultCode, data)
        shadowOf(Looper.getMainLooper()).idle()
        return opened
    }

    /** The page started last. */
    private fun BaseReactNativeActivity.latest(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Unlike call, this waits until the answer is over, for methods that only reply after a server
     * request.
     */
    private fun BaseReactNativeActivity.await(module: String, method: String, vararg args: Any?): Any? {
        val answer = Answer()
        call(module, method, *args, answer.promise)
        StartSupport.awaitMain { answer.over }
        return answer.value
    }

    @Test
    fun changeOrderModuleResolvesWhatThePagesItOpensAnswer() {
        val page = open(EnterpriseActivity::class.java)
        val common = Answer()
        // selectAddress opens the common address page with request code 104. The answered place
        // comes back as JSON, with its name as addressTitle.
        page.call(CHANGE, "selectAddress", JavaOnlyMap.of("sendType", 0, "lng", "113.658", "lat", "34.746"), common.promise)
        val commonPage = page.answer(Intent().putExtra("SearchResultItem", place()))
        assertEquals(104, commonPage.requestCode)
        assertEquals(CommonAddressActivity::class.java.name, commonPage.intent.component!!.className)
        assertEquals("郑州站", JSONObject(common.value as String).getString("addressTitle"))

        val contact = Answer()
        // With 1, the contacts page is titled for choosing the receiver. The picked phone is
        // returned as linkManMobile.
        page.call(CHANGE, "gotoContactPersonPage", 1, contact.promise)
        val contacts = page.answer(Intent().putExtra("name", "李四").putExtra("phoneNum", "13900002222"))
        assertEquals(FContactsActivity::class.java.name, contacts.intent.component!!.className)
        assertEquals("选择收货人", contacts.intent.getStringExtra("PageTitle"))
        assertEquals("13900002222", JSONObject(contact.value as String).getString("linkManMobile"))

        val search = Answer()
        // addressType 1 reaches the search page as the status of its CompleteAddressDataBean.
        page.call(CHANGE, "gotoSearchAddressPage", JavaOnlyMap.of("addressType", 1, "keyWords", "郑州"), search.promise)
        val searchPage = page.answer(Intent().putExtra("SearchResultItem", place()))
        assertEquals(1, searchPage.intent.getParcelableExtra<CompleteAddressDataBean>("CompleteAddressDataBean")!!.status)
        assertEquals("二七区", JSONObject(search.value as String).getString("county"))

        // The photo taken goes to the scan page, which may send the script to the address search.
        val photo = Answer()
        // The first answer is to request code 135 and carries the photo path. The module then
        // opens the scan page with that path, and the scan page's answer asking for the address
        // search resolves with State -2.
        page.call(CHANGE, "openTakePhoto", photo.promise)
        assertEquals(135, page.answer(Intent().putExtra("ImagePath", "/sdcard/a.jpg")).requestCode)
        val scan = page.answer(Intent().putExtra("ToSearchAddress", true))
        assertEquals(PhotoScanActivity::class.java.name, scan.intent.component!!.className)
        assertEquals("/sdcard/a.jpg", scan.intent.getStringExtra("ImageFile"))
        assertEquals(-2, JSONObject(photo.value as String).getInt("State"))
    }

    @Test
    fun changeOrderModuleMeasuresAndLocatesThroughTheServer() {
        val page = open(EnterpriseActivity::class.java)
        // These points are about 1.1 km apart, so the value in meters falls in 1050..1200. As with
        // the red-shop module, mode 1 gives the same value and an empty start gives "-1".
        val straight = page.await(CHANGE, "calculateDistance", "113.6585,34.7456", "113.6660,34.7537", 0, 4) as String
        assertTrue(straight.toInt() in 1050..1200)
        assertEquals(straight, page.await(CHANGE, "calculateDistance", "113.6585,34.7456", "113.6660,34.7537", 0, 1))
        assertEquals("-1", page.await(CHANGE, "calculateDistance", "", "113.6660,34.7537", 0, 4))

        // Latitude comes before longitude here, the reverse of the "lng,lat" points
        // calculateDistance takes.
        val city = JSONObject(page.await(CHANGE, "getCityAndCounty", "34.7456", "113.6585") as String)
        assertEquals("郑州市", city.getString("city"))
        assertEquals("二七区", city.getString("county"))

        // The located city is set to 郑州市 with id 410100. A request for that city returns that id,
        // and a request for 洛阳市 returns an empty string.
        AppInstance.getInstance().locationInfo.apply { this.city = "郑州市"; cityId = "410100" }
        assertEquals("410100", page.await(CHANGE, "getCitySystemConfigure", 0, "郑州市", "二七区"))
        assertEquals("", page.await(CHANGE, "getCitySystemConfigure", 0, "洛阳市", ""))
    }

    @Test
    fun changeOrderModulePaysTheChangeOrTheWholeUnpaidOrder() {
        val page = open(EnterpriseActivity::class.java)
        // Without payTypeListBean, no pay page opens and a toast asks the user to retry.
        page.call(CHANGE, "payChangeMoney", JavaOnlyMap.of("needPayMoney", "8.5", "orderID", "O7", "state", 3))
        assertEquals("未获取到支付列表，请重试", ShadowToast.getTextOfLatestToast())

        val payTypes = JavaOnlyMap.of("payAmount", "8.5", "payTypeItems", JavaOnlyArray.of(JavaOnlyMap.of("payTypeId", 3)))
        val calc = JavaOnlyMap.of("totalMoney", "12.5", "couponPriceOff", "2")
        // State 0 with pay types opens the pay page for the whole unpaid order with request code
        // 138. The pay page carries the given pay type, 3.
        page.call(CHANGE, "payChangeMoney", JavaOnlyMap.of("needPayMoney", "10.5", "orderID", "O7", "state", 0,
            "payTypeListBean", payTypes, "saveTime", 5, "couponPacketId", 0, "calcCostResult", calc))
        val whole = page.answer(Intent())
        assertEquals(138, whole.requestCode)
        val req = whole.intent.getParcelableExtra<PayMoneyReq>("PayMoneyReq")!!
        assertEquals(PayMoneyReq.TYPE_UNPAY_ORDER, req.orderType)
        assertEquals(3, req.getPayTypeItems()!![0].payTypeId)
        // The unpaid order's page is told the payment went through (to_detail 1).
        val unpaid = page.latest()
        assertEquals("O7", unpaid.getStringExtra("order_id"))
        assertEquals(1, unpaid.getIntExtra("to_detail", 0))

        // State 3 pays only the change, with request code 139 and TYPE_CHANGE_ORDER. Even a
        // cancelled result opens order O8 and finishes the page.
        page.call(CHANGE, "payChangeMoney", JavaOnlyMap.of("needPayMoney", "8.5", "orderID", "O8", "state", 3, "payTypeListBean", payTypes))
        val change = page.answer(null, Activity.RESULT_CANCELED)
        assertEquals(139, change.requestCode)
        assertEquals(PayMoneyReq.TYPE_CHANGE_ORDER, change.intent.getParcelableExtra<PayMoneyReq>("PayMoneyReq")!!.orderType)
        assertEquals("O8", page.latest().getStringExtra("order_id"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun changeOrderModuleOpensTheWebPageAPrefsKeyNamesAndCloses() {
        val page = open(EnterpriseActivity::class.java)
        val app = AppInstance.getInstance()
        // The path is stored under the key that the script names. The module joins it to the
        // server URL with the trailing slash trimmed, so the two are separated by exactly one
        // slash.
        app.prefs.edit().putString("ChangeOrderRuleUrl", "/change/rule").commit()
        page.call(CHANGE, "goWebByUrlFromType", "ChangeOrderRuleUrl")
        assertEquals(app.urlConfig.serverUrl.trimEnd('/') + "/change/rule", page.latest().getStringExtra("url"))
        // pop finishes the page.
        page.call(CHANGE, "pop")
        assertTrue(page.isFinishing)
    }

    @Test
    fun elderHomeModulePicksTheAddressAndOpensTheElderOrders() {
        val page = open(ElderSendOrderActivity::class.java)
        // Before sign-in, the module starts LoginActivity for a result with request code 43.
        page.call(ELDER, "goElderlyHelpOrder", JavaOnlyMap.of("addressTitle", "郑州站"))
        val login = shadowOf(page).nextStartedActivityForResult
        assertEquals(43, login.requestCode)
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)

        // After signing in, the same kinds of calls open the address and order pages instead of
        // login.
        StartSupport.signIn(server, PHONE)
        // As the user info the mine tab loads keeps it.
        AppInstance.getInstance().userInfo.phone = PHONE
        val home = Answer()
        // Unlike the change module's JSON strings, this resolves with a ReadableMap.
        page.call(ELDER, "goElderlyModeChangeAddressInfo", JavaOnlyMap.of("lat", "34.746", "lng", "113.658"), home.promise)
        val common = page.answer(Intent().putExtra("SearchResultItem", place()))
        assertEquals(CommonAddressActivity::class.java.name, common.intent.component!!.className)
        assertEquals("郑州站", (home.value as ReadableMap).getString("addressTitle"))

        // Opens another ElderSendOrderActivity whose place carries the signed-in phone as its uid.
        page.call(ELDER, "goElderlyModeSendTakeOrder", JavaOnlyMap.of("addressTitle", "郑州站"))
        val order = page.latest()
        assertEquals(ElderSendOrderActivity::class.java.name, order.component!!.className)
        assertEquals(PHONE, order.getParcelableExtra<SearchResultItem>("SearchResultItem")!!.uid)

        // Now that the user is signed in, the help order opens AddOrderHelpActivity with TYPE_HELP
        // as its send type.
        page.call(ELDER, "goElderlyHelpOrder", JavaOnlyMap.of("addressTitle", "郑州站"))
        val help = page.latest()
        assertEquals(AddOrderHelpActivity::class.java.name, help.component!!.className)
        assertEquals(OrderTypeUtil.TYPE_HELP, help.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!!.sendType)
    }

    companion object {
        private const val CHANGE = "ChangeOrderModule"
        private const val ELDER = "ElderlyModeHomeBridge"
        private const val PHONE = "13800003333"
    }
}
