/*
 * Signs in by phone and the code the local server sends. openCodeScreen types the phone and checks
 * that nothing starts before the protocol is accepted. It then builds CommonCodeActivity from the
 * intent started for result and waits for the server to hold a code. idleUntil advances the main
 * looper while real time passes, so replies from other threads can post back. One test types the
 * real code and follows the OK back to LoginActivity and into a new visit. The other types an
 * altered code and checks the user stays signed out.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dradevio.loginui.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.NetTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer
import java.util.concurrent.TimeUnit

/** Sign-in by phone and the code the local server sends: login screen -> code screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: LocalServer
    private val phone = "13800000009"

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Polls for up to 10 seconds. Each round advances the looper clock by 100 ms and sleeps 20 ms
     * of real time. It returns quietly on timeout, so callers assert their condition again
     * afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Types the phone, accepts the protocol and opens the code screen, which sends the code. */
    private fun openCodeScreen(login: LoginActivity): Pair<Intent, CommonCodeActivity> {
        login.findViewById<EditText>(R.id.edit_phone).setText(phone)
        val next = login.findViewById<TextView>(R.id.btn_next)
        next.performClick()
        // Without the protocol accepted the code screen does not open.
        assertNull(shadowOf(login).nextStartedActivity)
        login.findViewById<View>(R.id.protocolCircleView).performClick()
        next.performClick()
        // The intent is returned too, so the test can later hand the code screen's result back to
        // the login with receiveResult.
        val intent = shadowOf(login).nextStartedActivityForResult.intent
        val code = Robolectric.buildActivity(CommonCodeActivity::class.java, intent).setup().get()
        idleUntil { server.lastCode(phone) != null }
        return intent to code
    }

    @Test
    fun theCodeTheServerSentSignsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        val (intent, code) = openCodeScreen(login)
        // Typing the whole code is enough to submit it; no button is clicked.
        code.findViewById<EditText>(R.id.edit_text).setText(server.lastCode(phone)!!)
        idleUntil { code.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        assertTrue(NetTask.getToken(code).isNotEmpty())

        // The code screen's OK is passed to LoginActivity by hand, which must then finish too.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        // The next visit fills in the phone last used.
        val again = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        // Spaces are stripped because the field may show the phone grouped with spaces.
        assertEquals(phone, again.findViewById<EditText>(R.id.edit_phone).text.toString().replace(" ", ""))
    }

    @Test
    fun aWrongCodeLeavesTheUserSignedOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        val (_, code) = openCodeScreen(login)
        // Shifts every digit by one and wraps '9' to '0', so "1294" becomes "2305": same length,
        // no digit in place.
        val wrong = server.lastCode(phone)!!.map { if (it == '9') '0' else it + 1 }.joinToString("")
        val box = code.findViewById<EditText>(R.id.edit_text)
        box.setText(wrong)
        // The server refuses it: the code boxes are cleared for the code to be typed again.
        idleUntil { box.text.isEmpty() }
        assertTrue(box.text.isEmpty())
        assertFalse(code.isFinishing)
        assertTrue(NetTask.getToken(code).isEmpty())
    }
}
