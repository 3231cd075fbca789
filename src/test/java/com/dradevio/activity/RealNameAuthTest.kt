/*
 * Drives the real-name page against the local server. The page is opened with an empty intent, so
 * it loads the user's state itself, and the form is filled and submitted. The status the server
 * keeps is then read back from the page's texts. Each test signs in with its own phone, or not at
 * all, so one user's check never shows up under another.
 */
package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.R
import com.milanix.paotui.customer.StartSupport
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
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** The real-name check: the name and ID number go to the server; the status page shows what it kept. */
@RunWith(RobolectricTestRunner::class)
class RealNameAuthTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // There is no sign-in here: each test signs in with its own phone, and the last test stays
        // signed out.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The page as opened without a state: it loads the user's state from the server. */
    private fun open(): RealNameAuthActivity {
        val page = Robolectric.buildActivity(RealNameAuthActivity::class.java, Intent()).setup().get()
        // The page is returned only once it has added a fragment, after the state has loaded.
        StartSupport.awaitMain { page.supportFragmentManager.fragments.isNotEmpty() }
        return page
    }

    /**
     * Nothing here waits for the server, so each caller waits for the outcome it expects.
     */
    private fun submit(page: RealNameAuthActivity, name: String, number: String) {
        page.findViewById<EditText>(R.id.et_real_name).setText(name)
        page.findViewById<EditText>(R.id.et_id_number).setText(number)
        page.findViewById<View>(R.id.tv_summit).performClick()
    }

    private fun shown(page: Activity) = StartSupport.texts(page.window.decorView)

    @Test
    fun submittedNameShowsOnTheStatusPageAndAfterReopening() {
        StartSupport.signIn(server, "13800000041")
        val page = open()
        submit(page, "张三", "11010519491231002X")
        StartSupport.awaitMain { shown(page).contains("已认证") }
        // The ID number is shown masked: only its first 3 and last 2 characters remain, grouped
        // 3-3-4-4-4, so "11010519491231002X" becomes "110 *** **** **** **2X".
        assertTrue(shown(page).containsAll(listOf("已认证", "张三", "110 *** **** **** **2X")))

        // A page opened anew loads from the server again, so this shows that the result was kept
        // there.
        val again = open()
        assertTrue(shown(again).toString(), shown(again).containsAll(listOf("已认证", "张三")))
    }

    @Test
    fun aRefusedCheckShowsTheServersMessageAndCanBeEditedAgain() {
        StartSupport.signIn(server, "13800000042")
        // The first user certifies this number, so the server holds it against that account when
        // the next user tries it.
        submit(open(), "李四", "440304199001011233")
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "认证成功" }
        StartSupport.signOut()

        StartSupport.signIn(server, "13800000043")
        val page = open()
        // A number whose check digit is wrong is refused by the code before anything is sent.
        submit(page, "王五", "440304199001011234")
        // The test does not wait, because the refusal comes from the code at once.
        assertEquals("身份证号输入不正确!", ShadowToast.getTextOfLatestToast())
        // The number certified by another user is refused by the server.
        submit(page, "王五", "440304199001011233")
        // The wait is for the server's refusal, and the next check requires the server's reason to
        // be shown with it.
        StartSupport.awaitMain { shown(page).contains("实名认证未通过") }
        assertTrue(shown(page).contains("该身份证号已认证其他账号"))
        page.findViewById<TextView>(R.id.tv_retry_auth).performClick()
        // Retrying keeps the name typed before.
        assertEquals("王五", page.findViewById<EditText>(R.id.et_real_name).text.toString())
        submit(page, "王五", "410102198506153217")
        StartSupport.awaitMain { shown(page).contains("已认证") }
        // After the accepted retry, the refusal text no longer shows anywhere on the page.
        assertFalse(shown(page).contains("实名认证未通过"))
    }

    @Test
    fun signedOutThePageClosesWithTheServersMessage() {
        // No one is signed in, so the page closes by itself with the server's message.
        val page = Robolectric.buildActivity(RealNameAuthActivity::class.java, Intent()).setup().get()
        StartSupport.awaitMain { page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }
}
