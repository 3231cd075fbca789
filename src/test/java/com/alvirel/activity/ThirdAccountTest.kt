/*
 * Covers third-party sign-in and binding through LoginActivity, ThirdBindPhoneActivity,
 * CommonCodeActivity and AccountSafeActivity against a LocalServer. Each test sets which account
 * the auth step returns through the system property ThirdAuthClient.PROPERTY, as a comma-separated
 * value whose second part shows up as the nickname. tearDown clears that property so one test's
 * account cannot reach the next, then stops the server. Each flow clicks views, takes the started
 * intent from the activity's shadow and builds the next activity from it. Where a page waits for a
 * result, the result is handed over with receiveResult.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvirel.share.ShareAuthInfo
import com.dradevio.loginui.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.NetTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import thirdauth.ThirdAuthClient
import java.net.URL

/**
 * Third-party accounts: signing in by one from the login screen (an account bound to no phone
 * binds one on ThirdBindPhoneActivity), and binding / unbinding on the account safety page.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdAccountTest {
    private lateinit var server: LocalServer
    /**
     * One phone is used by every test; server.lastCode reads the code the server recorded for it.
     */
    private val phone = "13800000031"

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
    }

    @After
    fun tearDown() {
        System.clearProperty(ThirdAuthClient.PROPERTY)
        server.stop()
    }

    /**
     * A new LoginActivity is built on each call, so the second tap in a test acts on a fresh login
     * screen.
     */
    private fun tapWeChatOnTheLoginScreen(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        // The agreement circle is ticked before the WeChat button, in the order a user would tap
        // them.
        login.findViewById<View>(R.id.protocolCircleView).performClick()
        login.findViewById<View>(R.id.third_wx_login).performClick()
        return login
    }

    @Test
    fun theAuthStandInNeverSignsInByItself() {
        val login = tapWeChatOnTheLoginScreen()
        // The limit 2_000 is passed to awaitMain for this wait.
        StartSupport.awaitMain(2_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast())
        // With PROPERTY unset, the auth ends in the cancel toast, no page is started for a result
        // and no token is stored.
        assertNull(shadowOf(login).nextStartedActivityForResult)
        assertTrue(NetTask.getToken(login).isEmpty())
    }

    @Test
    fun anAccountBoundToNoPhoneBindsOneAndSignsIn() {
        // The nickname 小明, the second part of this value, is asserted later on the bind intent and
        // on the safety page.
        System.setProperty(ThirdAuthClient.PROPERTY, "wx001,小明")
        val login = tapWeChatOnTheLoginScreen()
        StartSupport.awaitMain { shadowOf(login).peekNextStartedActivityForResult() != null }
        val bindIntent = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(ThirdBindPhoneActivity::class.java.name, bindIntent.component!!.className)
        // The auth result reaches the bind page as the parcelable ShareAuthInfo under the
        // "AuthInfo" extra.
        assertEquals("小明", bindIntent.getParcelableExtra<ShareAuthInfo>("AuthInfo")!!.nickName())

        val bind = Robolectric.buildActivity(ThirdBindPhoneActivity::class.java, bindIntent).setup().get()
        bind.findViewById<EditText>(R.id.phone_edit_view).setText(phone)
        bind.findViewById<View>(R.id.next_button).performClick()
        StartSupport.awaitMain { shadowOf(bind).peekNextStartedActivityForResult() != null }
        val codeIntent = shadowOf(bind).nextStartedActivityForResult.intent
        val code = Robolectric.buildActivity(CommonCodeActivity::class.java, codeIntent).setup().get()
        // Typing the code the server recorded is enough; the code page then finishes by itself,
        // which is what the next line waits for.
        code.findViewById<EditText>(R.id.edit_text).setText(server.lastCode(phone))
        StartSupport.awaitMain { code.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        assertTrue(NetTask.getToken(code).isNotEmpty())
        // Activities built separately do not pass results to each other, so the code page's
        // RESULT_OK is handed to the bind page here, and the bind page then finishes.
        shadowOf(bind).receiveResult(codeIntent, Activity.RESULT_OK, null)
        assertTrue(bind.isFinishing)

        // Signed out, the same account now signs in at once.
        StartSupport.signOut()
        val again = tapWeChatOnTheLoginScreen()
        StartSupport.awaitMain { again.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)

        // The account safety page shows it bound, under its name.
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, Intent()).setup().get()
        val state = safe.findViewById<TextView>(com.dradevio.setting.R.id.wechat_binding_state)
        // The binding state loads asynchronously, so the label is awaited before it is asserted.
        StartSupport.awaitMain { state.text.toString() == "小明" }
        assertEquals("小明", state.text.toString())
    }

    @Test
    fun theAccountSafetyPageBindsAndUnbinds() {
        // The user is signed in and PROPERTY is set before the binding click, which is when the
        // auth reads the account.
        StartSupport.signIn(server, phone)
        System.setProperty(ThirdAuthClient.PROPERTY, "qq002,小红")
        // Settings -> account safety.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent()).setup().get()
        // setting_item_1 is the row that opens the account safety page.
        settings.findViewById<View>(com.dradevio.setting.R.id.setting_item_1).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(AccountSafeActivity::class.java.name, intent.component!!.className)
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, intent).setup().get()
        val state = safe.findViewById<TextView>(com.dradevio.setting.R.id.qq_binding_state)
        // Waiting for the unbound label confirms the first load has finished, so the click that
        // follows binds rather than unbinds.
        StartSupport.awaitMain { state.text.toString() == "未绑定" }
        safe.findViewById<View>(com.dradevio.setting.R.id.qq_binding_item).performClick()
        StartSupport.awaitMain { state.text.toString() == "小红" }
        assertEquals("小红", state.text.toString())

        // A bound account asks before it is unbound.
        safe.findViewById<View>(com.dradevio.setting.R.id.qq_binding_item).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(StartSupport.texts(dialog.window!!.decorView).contains("是否解绑QQ?"))
        // The confirm button is found by its text, since the test has no id for it.
        clickText(dialog.window!!.decorView, "确认")
        StartSupport.awaitMain { state.text.toString() == "未绑定" }
        assertEquals("未绑定", state.text.toString())
    }

    @Test
    fun theAccountSafetyRowsOpenTheServersPages() {
        StartSupport.signIn(server, phone)
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, Intent()).setup().get()
        // Each pair gives a row id and the h1 title expected on the server page that row opens.
        for ((row, title) in listOf(com.dradevio.setting.R.id.change_password to "设置登录密码", com.dradevio.setting.R.id.change_phone to "修改手机号")) {
            safe.findViewById<View>(row).performClick()
            val url = shadowOf(safe).nextStartedActivity.getStringExtra("url")!!
            // The "url" extra must point at the local server, and fetching it must return that
            // title; the URL doubles as the failure message.
            assertTrue(url, url.startsWith(server.baseUrl) && URL(url).readText().contains("<h1>$title</h1><p>"))
        }
    }

    /**
     * Searches the tree depth-first, children in index order, for a TextView whose text equals
     * text exactly. It returns performClick's result for the first match, or false when nothing
     * matches.
     */
    private fun clickText(view: View, text: String): Boolean {
        if (view is TextView && view.text.toString() == text) return view.performClick()
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) if (clickText(view.getChildAt(i), text)) return true
        return false
    }
}
