/*
 * Exercises the screen feedback page and its question type picker under Robolectric against a
 * local stub server, with a user signed in. openFeedback keeps the activity controller in a field
 * so that a test can recreate the page. pickType starts the picker from the type row, drives it
 * and hands its result back by hand. A sent report is read back from what the server kept.
 * Refusals are checked by the toast they leave and by the server keeping nothing.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dradevio.system.app.AppInstance
import com.dradevio.view.QuestioniarView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import finals.head.AppBar
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer
import stubs.server.feedbacksKept

/** The screen feedback page and its question type page, against the local server. */
@RunWith(RobolectricTestRunner::class)
class ScreenFeedbackTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        StartSupport.signIn(server, "13800138018")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Set by openFeedback; being lateinit, it must be set before a test calls recreate on it.
     */
    private lateinit var controller: ActivityController<ScreenFeedbackActivity>

    private fun openFeedback(): ScreenFeedbackActivity {
        controller = Robolectric.buildActivity(ScreenFeedbackActivity::class.java, Intent(StartSupport.app(), ScreenFeedbackActivity::class.java)).setup()
        val page = controller.get()
        // The tips text filling in marks that the page has loaded.
        StartSupport.awaitMain { page.findViewById<TextView>(R.id.screen_feedback_tips).text.isNotEmpty() }
        return page
    }

    /**
     * Types [text] into the note and taps save; save is where blank text or a missing type gets
     * refused.
     */
    private fun describe(page: ScreenFeedbackActivity, text: String) {
        page.findViewById<EditText>(R.id.note_edit).setText(text)
        page.findViewById<View>(R.id.note_save).performClick()
    }

    /** The type page opened from [page]'s type row, the [index]-th type tapped and confirmed. */
    private fun pickType(page: ScreenFeedbackActivity, index: Int) {
        page.findViewById<View>(R.id.screen_feedback_type).performClick()
        val intent = shadowOf(page).nextStartedActivity
        val types = Robolectric.buildActivity(ScreenFeedbackQuestionActivity::class.java, intent).setup().get()
        // The confirm click goes to the parent of the app bar's right text view.
        val confirm = types.findViewById<AppBar>(R.id.app_bar).getRightTextView()!!.parent as View
        // Nothing picked: the page asks for a type and stays.
        confirm.performClick()
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast())
        assertFalse(types.isFinishing)
        // [index] counts the menu's children from 0, so pickType(page, 1) taps the second type,
        // which the first test expects to read 功能异常 and to be sent as QuestionType 2.
        types.findViewById<QuestioniarView>(R.id.screen_question_view).menuLayout!!.getChildAt(index).performClick()
        confirm.performClick()
        assertTrue(types.isFinishing)
        // The picker's own result code and intent are delivered to the feedback page as if it had
        // returned.
        shadowOf(page).receiveResult(intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
    }

    @Test
    fun theAnswerWithItsQuestionTypeIsSentAndKept() {
        val page = openFeedback()
        assertEquals("请选择您在当前页面遇到的问题", page.findViewById<TextView>(R.id.screen_feedback_tips).text.toString())
        pickType(page, 1)
        // Turned (recreated), the page keeps the type picked.
        val turned = controller.recreate().get()
        assertEquals("功能异常", turned.findViewById<TextView>(R.id.screen_feedback_type).text.toString())
        describe(turned, "下单按钮点了没反应")
        StartSupport.awaitMain { turned.isFinishing }

        // single() fails unless exactly one feedback was kept; the kept type 8 is compared as it
        // stands.
        val kept = server.feedbacksKept().single()
        assertEquals(8, kept.type)
        // The kept content is a JSON string that holds the question type, the text and the user
        // id.
        val content = JSONObject(kept.content)
        assertEquals(2, content.getInt("QuestionType"))
        assertEquals("下单按钮点了没反应", content.getString("Content"))
        assertEquals(AppInstance.getInstance().userInfo.userId, content.getString("UserId"))
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBlankDescriptionOrNoTypeIsRefused() {
        val page = openFeedback()
        describe(page, "   ")
        assertEquals("请描述您遇到的问题", ShadowToast.getTextOfLatestToast())
        // Blank text is refused first; with text present, the missing type is refused next.
        describe(page, "页面显示不全")
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast())
        // A condition that never holds lets the wait run its full 1000, giving any request the
        // page might have sent time to arrive before the server is checked.
        StartSupport.awaitMain(1_000) { false }
        assertTrue(server.feedbacksKept().isEmpty())
        assertFalse(page.isFinishing)
    }
}
