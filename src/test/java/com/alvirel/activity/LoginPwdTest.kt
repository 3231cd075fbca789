/*
 * Signs in by password by building each activity from the intent the previous one started for
 * result. The screens are clicked in the order a user would use. No password exists on the local
 * server for the phone until setPasswordByRecovery has run. That helper goes through forget
 * password, the code screen and SetPasswordActivity, and signs out at the end. So a later login
 * starts without a token, and a token afterwards can only come from the password. Asynchronous
 * server replies are awaited with StartSupport.awaitMain on a condition. The server is started
 * before and stopped after each test.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.dradevio.loginui.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.NetTask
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

/**
 * Sign-in by password: login screen -> code screen -> "密码登录" -> password screen; the password
 * is set on the recovery path (forget password -> code -> SetPasswordActivity).
 */
@RunWith(RobolectricTestRunner::class)
class LoginPwdTest {
    private lateinit var server: LocalServer
    private val phone = "13800000021"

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
     * Accepts the protocol before btn_next, because LoginTest shows the code screen is not started
     * without it. Each returned page is a fresh LoginPwdActivity.
     */
    private fun openPasswordScreen(): LoginPwdActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        login.findViewById<EditText>(R.id.edit_phone).setText(phone)
        login.findViewById<View>(R.id.protocolCircleView).performClick()
        login.findViewById<View>(R.id.btn_next).performClick()
        // nextStartedActivityForResult removes the intent from the shadow's queue, so each started
        // intent is consumed exactly once.
        val code = Robolectric.buildActivity(CommonCodeActivity::class.java, shadowOf(login).nextStartedActivityForResult.intent).setup().get()
        code.findViewById<View>(R.id.passwordLoginView).performClick()
        val intent = shadowOf(code).nextStartedActivityForResult.intent
        assertEquals(LoginPwdActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginPwdActivity::class.java, intent).setup().get()
    }

    /** Forget password -> the code the server sent -> a new password; the user ends signed out. */
    private fun setPasswordByRecovery(page: LoginPwdActivity, password: String) {
        page.findViewById<View>(R.id.forget_password).performClick()
        val recover = Robolectric.buildActivity(CommonCodeActivity::class.java, shadowOf(page).nextStartedActivityForResult.intent).setup().get()
        // The code screen sends the code when it is built; this waits until the local server has
        // recorded one for the phone.
        StartSupport.awaitMain { server.lastCode(phone) != null }
        // No submit click follows: typing the code is what moves the screen on, which the next
        // wait observes as a started activity.
        recover.findViewById<EditText>(R.id.edit_text).setText(server.lastCode(phone))
        StartSupport.awaitMain { shadowOf(recover).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(recover).nextStartedActivityForResult.intent
        assertEquals(SetPasswordActivity::class.java.name, intent.component!!.className)
        val set = Robolectric.buildActivity(SetPasswordActivity::class.java, intent).setup().get()
        set.findViewById<EditText>(R.id.edit_password).setText(password)
        // Hidden and shown again, the password stays a text field that the keyboard types into.
        repeat(2) { set.findViewById<View>(R.id.user_password_icon).performClick() }
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the visible or hidden
        // password variation does not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, set.findViewById<EditText>(R.id.edit_password).inputType and InputType.TYPE_MASK_CLASS)
        set.findViewById<View>(R.id.submit).performClick()
        StartSupport.awaitMain { set.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        // Signing out here means the next openPasswordScreen begins without a token.
        StartSupport.signOut()
    }

    private fun submit(page: LoginPwdActivity, password: String) {
        page.findViewById<EditText>(R.id.edit_password).setText(password)
        // The password must be in the field before btn_sure is clicked, since the button's enabled
        // state follows the typed length.
        page.findViewById<View>(R.id.btn_sure).performClick()
    }

    @Test
    fun aPasswordSetOnRecoverySignsIn() {
        // Two separate password screens are opened: the first only starts recovery, the second
        // performs the sign-in.
        setPasswordByRecovery(openPasswordScreen(), "abc12345")
        val page = openPasswordScreen()
        // After one toggle the field's class is still text, the same as after two toggles in the
        // recovery helper.
        page.findViewById<View>(R.id.user_password_icon).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT, page.findViewById<EditText>(R.id.edit_password).inputType and InputType.TYPE_MASK_CLASS)
        submit(page, "abc12345")
        StartSupport.awaitMain { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // A non-empty token stored for the page is the proof that the password sign-in succeeded.
        assertTrue(NetTask.getToken(page).isNotEmpty())
    }

    @Test
    fun theServersMessageShowsForNoPasswordAndAWrongOne() {
        val page = openPasswordScreen()
        // The code enables the button only from six characters on.
        page.findViewById<EditText>(R.id.edit_password).setText("abc12")
        // "abc12" has five characters, one short, so the button stays disabled.
        assertFalse(page.findViewById<View>(R.id.btn_sure).isEnabled)
        // No password set yet: the server's message opens the recovery dialog.
        submit(page, "abc123")
        val message = "该手机号未设置密码，请使用验证码登录，可尝试如下操作"
        // ?. and == true make the condition false while no dialog exists yet, instead of throwing.
        StartSupport.awaitMain { ShadowDialog.getLatestDialog()?.let { StartSupport.texts(it.window!!.decorView).contains(message) } == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(StartSupport.texts(dialog.window!!.decorView).contains(message))
        dialog.dismiss()

        // Recovery starts from this same page's forget password view; the page stays usable
        // afterwards.
        setPasswordByRecovery(page, "abc12345")
        submit(page, "abc99999")
        val toast = page.findViewById<View>(R.id.toast_view)
        StartSupport.awaitMain { StartSupport.texts(toast).contains("密码错误") }
        assertTrue(StartSupport.texts(toast).contains("密码错误"))
        // After the refusal the password field is emptied while the page stays open, and no token
        // is stored.
        assertEquals("", page.findViewById<EditText>(R.id.edit_password).text.toString())
        assertFalse(page.isFinishing)
        assertTrue(NetTask.getToken(page).isEmpty())
    }
}
