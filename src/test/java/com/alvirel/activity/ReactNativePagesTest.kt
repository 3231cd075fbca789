/*
 * Opens each React Native order page with an intent, idles the main looper, and then calls native
 * modules by name through the page's React context with invokeNativeMethod, as the script's
 * NativeModules calls would. Answer wraps a PromiseImpl so a reply that arrives later can be
 * awaited on its over flag. The tests check the launch properties built from the SearchResultItem
 * extra and the values or rejection codes the modules give. They also check the chain of pages
 * started for result, driven on by feeding results back with receiveResult. A local server is
 * started and stopped around each test.
 */
package com.alvirel.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dradevio.activity.CommonAddressActivity
import com.dradevio.activity.CompleteAddressInfoActivity
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.util.AppLogger
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.baidu.location.LocationClient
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
import org.robolectric.shadows.ShadowLog
import stubs.server.LocalServer

/**
 * The React Native order pages: each starts its script with the address it was opened with, and
 * the native modules answer the script's calls (NativeModules.<name>.<method>(...)).
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativePagesTest {

    private lateinit var server: LocalServer

    /** What a script's await gets: the resolved value or the rejection's code. */
    internal class Answer {
        /**
         * Set by resolve from the first argument; a resolve with null leaves over false, so
         * awaiting such an answer would only end on the wait's own limit.
         */
        var value: Any? = null
        var code: String? = null
        /**
         * The reject callback casts its first argument to ReadableMap and keeps only its "code"
         * string for the assertions.
         */
        val promise = PromiseImpl({ value = it[0] }, { code = (it[0] as ReadableMap).getString("code") })
        val over get() = value != null || code != null
    }

    @Before
    fun setUp() {
        server = StartSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The coordinate is "lng,lat": the enterprise page is expected to pass its second part,
     * 34.746, as the lat property.
     */
    private fun place() = SearchResultItem().apply {
        name = "郑州站"
        address = "二七区大同路"
        coordinate = "113.658,34.746"
        provinceName = "郑州市"
        cityName = "二七区"
        tagText = "张三"
        uid = "13800001111"
    }

    private fun <T : BaseReactNativeActivity> open(type: Class<T>, intent: Intent): T {
        // setClass changes the caller's intent in place to target the page type, so callers pass a
        // bare Intent with only extras.
        val activity = Robolectric.buildActivity(type, intent.setClass(StartSupport.app(), type)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Returns the context the page's root view is currently running, through which the module
     * calls are made.
     */
    private fun script(activity: BaseReactNativeActivity): ReactContext =
        activity.reactRootView!!.reactInstanceManager.currentReactContext

    @Test
    fun enterprisePageStartsWithTheAddressAndLogsTheScriptsEvents() {
        val page = open(EnterpriseActivity::class.java, Intent().putExtra("SearchResultItem", place()))
        val root = page.reactRootView!!
        assertEquals("ordermodule", root.jsModuleName)
        assertEquals("郑州站", root.appProperties!!.getString("addressTitle"))
        assertEquals("34.746", root.appProperties!!.getString("lat"))

        // Logging is switched on before the event is sent; the expected line starts with the event
        // name, then "@" and the activity's simple name.
        AppLogger.setEnabled(true)
        script(page).invokeNativeMethod("RangersAppLogModule", "onEventV3", "rn_click", JavaOnlyMap.of("id", "7"), Answer().promise)
        assertTrue(ShadowLog.getLogsForTag("AppLogger").any { it.msg.startsWith("rn_click@EnterpriseActivity") && it.msg.contains("id=7") })
    }

    @Test
    fun netModulePostsToTheServerAndRejectsItsErrors() {
        // Sign-in and the balance are set up before the page opens, so the first postApi is made
        // as that signed-in user.
        StartSupport.signIn(server, PHONE)
        server.giveBalance(PHONE, 23.0)
        val page = open(EnterpriseActivity::class.java, Intent())
        val balance = Answer()
        script(page).invokeNativeMethod("ReactNetworkPlugin", "postApi", 0.0, "2001", balance.promise)
        StartSupport.awaitMain { balance.over }
        // The resolved value is a JSON string; the suffixes are stripped so "23.00" or "23.0" both
        // compare as "23".
        assertEquals("23", JSONObject(balance.value as String).getString("Balance").removeSuffix(".00").removeSuffix(".0"))

        StartSupport.signOut()
        val refused = Answer()
        // The same call after signOut must reject with code "-100" rather than resolve.
        script(page).invokeNativeMethod("ReactNetworkPlugin", "postApi", 1.0, "2001", refused.promise)
        StartSupport.awaitMain { refused.over }
        assertEquals("-100", refused.code)
    }

    @Test
    fun payModuleRejectsWhatIsNotPaid() {
        val page = open(EnterpriseActivity::class.java, Intent())
        val ali = Answer()
        script(page).invokeNativeMethod("PayTaskModule", "aliPay", "order_info", "", ali.promise)
        StartSupport.awaitMain { ali.over }
        assertEquals("6001", ali.code)
        val noParams = Answer()
        // No wait precedes this assertion: null params must be rejected before invokeNativeMethod
        // returns.
        script(page).invokeNativeMethod("PayTaskModule", "wechatpay", null, "", noParams.promise)
        assertEquals("-1", noParams.code)
    }

    @Test
    fun couponModuleAnswersThePickedCoupon() {
        val page = open(EnterpriseActivity::class.java, Intent())
        // This call takes no promise; the answer is the activity result, where "12" is expected
        // back as the int extra 12.
        script(page).invokeNativeMethod("CouponModule", "selectCoupon", "C9", "12", "2", "G1")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val data = shadowOf(page).resultIntent
        assertEquals("C9", data.getStringExtra("CouponID"))
        assertEquals(12, data.getIntExtra("EnterpriseID", 0))
    }

    @Test
    fun sendOrderPageStartsWithBothEndsAndPicksACity() {
        val intent = Intent().putExtra("SearchResultItem", place()).putExtra("ElderOrderSendType", 2)
        val page = open(ElderSendOrderActivity::class.java, intent)
        val props = page.reactRootView!!.appProperties!!
        assertEquals("郑州站", JSONObject(props.getString("startAddress")!!).getString("addressTitle"))
        // With no end given the property is an empty string, while sendType carries the
        // ElderOrderSendType extra, here 2.
        assertEquals("", props.getString("endAddress"))
        assertEquals(2, props.getInt("sendType"))

        val city = Answer()
        // The promise is resolved only when the city list's result arrives, so city.value is read
        // after receiveResult.
        script(page).invokeNativeMethod("HomeAddressModule", "selectCity", "郑州市", city.promise)
        shadowOf(Looper.getMainLooper()).idle()
        val cityList = shadowOf(page).nextStartedActivityForResult
        assertEquals(145, cityList.requestCode)
        shadowOf(page).receiveResult(cityList.intent, Activity.RESULT_OK, Intent().putExtra("CityName", "洛阳市"))
        assertEquals("洛阳市", city.value)
    }

    @Test
    fun carMiddleModuleLeadsFromACommonAddressToTheOrder() {
        val page = open(FreightSendOrderActivity::class.java, Intent().putExtra("SearchResultItem", place()))
        val common = JavaOnlyMap.of("sendType", 9001, "addressType", 0, "lng", "113.658", "lat", "34.746", "city", "郑州市")
        // The map's sendType, 9001, is expected to reach the common address page as the SendType
        // extra.
        script(page).invokeNativeMethod("CarMiddleModule", "selectAddress", common)
        shadowOf(Looper.getMainLooper()).idle()
        val commonPage = shadowOf(page).nextStartedActivityForResult
        assertEquals(143, commonPage.requestCode)
        assertEquals(CommonAddressActivity::class.java.name, commonPage.intent.component!!.className)
        assertEquals(9001, commonPage.intent.getIntExtra("SendType", 0))

        // Each OK result fed back makes the page start the next step: complete address at 142,
        // then the order page at 141.
        shadowOf(page).receiveResult(commonPage.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place()))
        val completePage = shadowOf(page).nextStartedActivityForResult
        assertEquals(142, completePage.requestCode)
        val edit = completePage.intent.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")!!
        assertEquals("郑州站", edit.startResultItem!!.name)

        shadowOf(page).receiveResult(completePage.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place()))
        val orderPage = shadowOf(page).nextStartedActivityForResult
        assertEquals(141, orderPage.requestCode)
        val order = orderPage.intent.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!!
        assertEquals(1, order.isCarOrder)
        assertEquals(9001, order.sendType)
        assertEquals("郑州站", order.startResultItem!!.name)
        // The order page's OK, even with no data, finishes the sending page.
        shadowOf(page).receiveResult(orderPage.intent, Activity.RESULT_OK, null)
        assertTrue(page.isFinishing)
    }

    /** Asked to complete the end (addressType 1), the complete-address page opens on it and answers both ends. */
    @Test
    fun carMiddleModuleCompletesTheEndTheScriptNames() {
        val page = open(FreightSendOrderActivity::class.java, Intent().putExtra("SearchResultItem", place()))
        // Builds one end as the script sends it; addressNote is the city prefixed to the title.
        fun end(title: String, lng: String, lat: String) =
            JavaOnlyMap.of("addressTitle", title, "addressNote", "郑州市$title", "lng", lng, "lat", lat, "city", "郑州市")
        val params = JavaOnlyMap.of("sendType", 9001, "addressType", 1,
            "startAddress", end("郑州火车站", "113.658", "34.746"), "endAddress", end("郑州大学", "113.535", "34.817"))
        script(page).invokeNativeMethod("CarMiddleModule", "CompleteAddressInformation", params)
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals(142, request.requestCode)
        val complete = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, request.intent).setup().get()
        val second = complete.findViewById<View>(com.dradevio.address.R.id.completeAddressViewSecond)
        val shown = StartSupport.texts(second)
        // The collected texts are the failure message, so a miss shows what the second view
        // actually displayed.
        assertTrue(shown.toString(), second.isShown && shown.contains("收货地址") && shown.any { it.contains("郑州大学") })
        second.findViewById<EditText>(com.dradevio.addressui.R.id.userNoteView).setText("3号楼502")
        second.findViewById<EditText>(com.dradevio.addressui.R.id.ll_phoneView).setText("13900002222")
        second.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
        // The complete page's own result intent is handed back unchanged to the sending page.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(complete).resultIntent)
        val order = shadowOf(page).nextStartedActivityForResult.intent.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!!
        assertEquals("郑州火车站", order.startResultItem!!.name)
        assertEquals("郑州大学", order.endResultItem!!.name)
        // The note typed into userNoteView is expected to come back as the end item's district.
        assertEquals("3号楼502", order.endResultItem!!.district)
    }

    @Test
    fun locationModuleAsksForThePermissionThenResolvesTheFix() {
        // The property carries the fix the location client reports; locationLat must later match
        // its first value, 34.7466, within 0.05.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "34.7466,113.6254,河南省,郑州市,金水区,花园路1号")
        try {
            val page = open(EnterpriseActivity::class.java, Intent())
            val refused = Answer()
            // Without the location permission granted, the request rejects at once with "-1".
            script(page).invokeNativeMethod("RNLocationService", "requestLocations", false, refused.promise)
            assertEquals("-1", refused.code)

            shadowOf(page.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val located = Answer()
            script(page).invokeNativeMethod("RNLocationService", "requestLocations", false, located.promise)
            StartSupport.awaitMain { located.over }
            val place = located.value as ReadableMap
            assertEquals(34.7466, place.getDouble("locationLat"), 0.05)
            assertTrue(place.getString("locationAddress")!!.isNotEmpty())
        } finally {
            // Cleared in finally so the fix cannot reach other tests even when an assertion fails.
            System.clearProperty(LocationClient.LOCATION_PROPERTY)
        }
    }

    companion object {
        private const val PHONE = "13800002222"
    }
}
