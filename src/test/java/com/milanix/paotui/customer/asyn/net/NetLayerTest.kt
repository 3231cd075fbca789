/*
 * Drives the app's request classes against a local server whose address is written into the app
 * config before each test. Each request reports through an Outcome callback, and Outcome.await
 * spins the main looper until that callback fires, so every call reads as if it were synchronous.
 * The main test signs in by code, sets a password, logs in with it, places an order through a raw
 * task, and reads it back through the user info, order list, order detail and freight requests.
 * Those steps must run in that order, since each relies on the session or order the step before
 * made. The other tests cover the server's error codes, a stopped server, and how request bodies
 * are built.
 */
package com.milanix.paotui.customer.asyn.net

import android.content.Context
import android.os.Looper
import com.alvirel.bean.PayMultOrderModel
import com.alvirel.bean.PayRechargeMoney
import com.alvirel.net.InviteInfoRequest
import com.alvirel.net.LoginRequest
import com.alvirel.net.ResetPasswordRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.net.freight.FreightParams
import com.dradevio.net.freight.FreightRequest
import com.dradevio.net.freight.FreightResponse
import com.dradevio.retrofit2.bean.NetResponse
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.dradevio.system.app.AppInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import params.OrderListRequestParams
import stubs.server.LocalServer

/**
 * Round trips through the real network layer against the local server: answers, the server's
 * error codes, a server that is down, and the request-body rules of the beans.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppInstance::class)
class NetLayerTest {

    private lateinit var server: LocalServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        server = LocalServer().start()
        context = RuntimeEnvironment.getApplication()
        // Points every request at this test's server, so it must be set before any request is
        // made.
        AppInstance.getInstance().urlConfig.serverUrl = server.baseUrl
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun signInPlaceOrderAndReadItBack() {
        val phone = "13800000001"
        // The code is read off the server, where a real user would receive it on a phone.
        val code = sendCode(phone)

        val byCode = Outcome()
        val signIn = InviteInfoRequest(context, byCode)
        signIn.request(phone, 1, code, "")
        assertTrue(byCode.await().isSuccess)
        assertEquals(1, signIn.loginState())
        assertTrue(ClientRunState.isRunning())

        // Signed in, a password is set without a code; the session stays (state 2).
        val outcome = Outcome()
        val reset = ResetPasswordRequest(context, outcome)
        reset.resetPassword(phone, "abc12345", 0, "")
        assertTrue(outcome.await().isSuccess)
        assertEquals(2, reset.getState())

        val login = Outcome()
        LoginRequest(context, login).login(phone, "abc12345")
        assertTrue(login.await().isSuccess)
        // A successful login stores a token and a user id that the later requests rely on.
        assertTrue(NetTask.getToken(context).isNotEmpty())
        assertTrue(AppInstance.getInstance().userInfo.userId.isNotEmpty())

        // 2.2 km apart: base price 8 and no extra km.
        val placed = raw("3000", "起点", 116.300, 39.900, "终点", 116.300, 39.920, "文件", "", "0")
        assertTrue(placed.isSuccess)
        // The new order's id is taken from the raw JSON under Body.OrderId and is used by every
        // read below.
        val orderId = placed.jsonObject!!.getJSONObject("Body").getString("OrderId")

        val info = Outcome()
        val infoRequest = UserInfoRequest(context, info)
        infoRequest.startRequest()
        assertTrue(info.await().isSuccess)
        // The app reads the phone under "nickname" ("mobile" is the picture, see PersonalInfoActivity).
        assertEquals(phone, infoRequest.getUserBean()!!.nickname)
        // One unpaid order, the one just placed.
        assertEquals("1", infoRequest.getNopayNum())

        val list = Outcome()
        val listRequest = OrderListRequest(context, list)
        listRequest.startRequest(OrderListRequestParams(1, 20, 0, 100, 0, ""))
        assertTrue(list.await().isSuccess)
        assertEquals("1", listRequest.getTotalNum())
        // The total and the first row both show the single order placed above.
        assertEquals(orderId, listRequest.getOrderList()[0]!!.getOrderId())

        val detail = Outcome()
        val detailRequest = OrderDetailRequest(context, false, detail)
        detailRequest.start(orderId, "0", "")
        assertTrue(detail.await().isSuccess)
        assertEquals(orderId, detailRequest.model!!.orderId)

        var response: NetResponse<Any?>? = null
        // FreightRequest answers through a lambda rather than a NetCallback, so its response is
        // polled directly.
        FreightRequest(context, false).requestFreight(FreightParams(orderId)) { response = it }
        awaitMain { response != null }
        assertTrue(response!!.isSuccess)
        // A total of 8.0 is the base price alone, since the distance adds no extra kilometre.
        assertEquals(8.0, (response!!.data as FreightResponse).result.totalPrice, 0.001)
    }

    @Test
    fun serverErrorCodesReachOnFailure() {
        val phone = "13800000002"
        val sent = sendCode(phone)
        val wrongCode = Outcome()
        // Appending a digit makes the code wrong, whatever the server sent.
        InviteInfoRequest(context, wrongCode).request(phone, 1, sent + "0", "")
        assertEquals(-10021, wrongCode.await().code)

        val wrongPassword = Outcome()
        // No password was set for this phone in this test, so the login is refused.
        LoginRequest(context, wrongPassword).login(phone, "abc12345")
        assertEquals(-102366, wrongPassword.await().code)

        // A required field left empty.
        val empty = Outcome()
        ResetPasswordRequest(context, empty).resetPassword(phone, "abc12345", 0, "")
        val code = empty.await()
        // success is false rather than null, which shows the failure callback ran and not the
        // success one.
        assertEquals(false, empty.success)
        assertEquals(-101, code.code)
        assertTrue(code.message!!.isNotEmpty())

        val notSignedIn = Outcome()
        // Nothing in this test signed in, so the detail request is sent without a session.
        OrderDetailRequest(context, false, notSignedIn).start("1", "0", "")
        assertEquals(NetTask.CODE_NOT_LOGGED_IN, notSignedIn.await().code)
    }

    @Test
    fun serverDownIsANetError() {
        // With the server stopped before the request, the connection fails and arrives as a
        // failure that isNetError recognises, not as a server code.
        server.stop()
        val outcome = Outcome()
        LoginRequest(context, outcome).login("13800000003", "abc12345")
        val code = outcome.await()
        assertEquals(false, outcome.success)
        assertTrue(NetCallbacks.isNetError(code))
    }

    @Test
    fun requestBodiesArePositional() {
        // Fields follow the tag, comma-separated and in order; the comma inside a field becomes
        // %2C and null leaves an empty last field, so no field changes position.
        assertEquals("2006,1,a%2Cb,", RequestBodyBuilder("2006").add(1).add("a,b").add(null).toString())

        val recharge = PayRechargeMoney().apply {
            netPayType = 3
            needPayMoney = "50.00"
            enterpriseId = 7
        }
        // The 0 between the amount and enterpriseId is written even though this test sets no field
        // to it, which keeps enterpriseId last.
        assertEquals("2006,3,50.00,0,7", recharge.toString())

        val mult = PayMultOrderModel().apply {
            orderList = "1|2"
            totalMoney = "9.5"
            payType = 1
        }
        // The | in orderList is encoded as %7C, and the two trailing 0s are written even though
        // they are not set here.
        assertEquals("6001,1%7C2,9.5,1,0,0", mult.buildRequestBody())

        val task = RawTask(context)
        // An empty body yields no params, while a body with a tag yields some.
        assertNull(task.createParams("", 1))
        assertNotNull(task.createParams("2006,1", 1))
    }

    /** Has the server send a sign-in code to phone, and reads it as the phone would. */
    private fun sendCode(phone: String): String {
        val outcome = Outcome()
        // The full name picks this package's LoginRequest, which sends the code, not the imported
        // com.alvirel.net one, which logs in by password.
        com.milanix.paotui.customer.asyn.net.LoginRequest(context, outcome).request(RequestParams(1, phone, 1), false)
        assertTrue(outcome.await().isSuccess)
        // The !! fails the test if the server holds no code for the phone.
        return server.lastCode(phone)!!
    }

    /** Sends fields under tag and waits for the outcome. */
    private fun raw(tag: String, vararg fields: Any?): ResponseCode {
        val builder = RequestBodyBuilder(tag)
        fields.forEach { builder.add(it) }
        val outcome = Outcome()
        // The callback is set before the send, so the outcome is recorded.
        RawTask(context).also { it.callback = outcome }.sendText(builder.toString())
        return outcome.await()
    }

    /**
     * Exposes NetTask's send so tests can post any body they build.
     */
    private class RawTask(context: Context) : NetTask(context, false, true, "", null) {
        fun sendText(body: String) = send(body)
    }

    /**
     * Records which callback ran and with what code; success stays null until one does.
     */
    private class Outcome : NetCallbacks.NetCallback {
        var success: Boolean? = null
        var code: ResponseCode? = null

        override fun onSuccess(connection: Any?, code: ResponseCode?) {
            success = true
            this.code = code
        }

        override fun onFailure(connection: Any?, code: ResponseCode?) {
            success = false
            this.code = code
        }

        /**
         * Returns the code once either callback has run; if none runs within ten seconds, code is
         * still null and the !! fails the test.
         */
        fun await(): ResponseCode {
            awaitMain { success != null }
            return code!!
        }
    }

    companion object {
        /** Runs the main looper until done holds, for ten seconds at most. */
        fun awaitMain(done: () -> Boolean) {
            // The deadline caps the wait at ten seconds; when it passes the loop just ends, and
            // the caller's own assertions report the failure.
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // Idling runs queued main-thread work, and the short sleep gives other threads
                // time to post their answers.
                Thread.sleep(5)
            }
        }
    }
}
