/*
 * Runs the feedback screens under Robolectric against a local server that is started fresh for
 * each test and stopped after it. Each test reaches the feedback home from the main activity's
 * third tab and its customer service button, then builds the started activity from the captured
 * intent. The chat is opened the same way, from the home's last list row. Sending types into the
 * chat's edit field and clicks its send view. Results are read back from view texts, the latest
 * toast and the chat list's data.
 */
package com.dramenia.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.alvirel.activity.MainActivity
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.dramenia.view.FeedBackPageListView
import com.dramenia.view.FeedbackChatListView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** The feedback home from the mine tab, and the feedback it opens, against the local server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackPageTest {
    /**
     * Set in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Set on the shared AppInstance before any activity is built, so every screen this test
        // opens starts with these settings.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(false)
        // Signs in through this test's server with a fixed test phone before any screen opens, so
        // every screen here is seen signed in.
        StartSupport.signIn(server, "13800138017")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The mine tab's customer service entry tapped; the feedback home it opens, with its data. */
    private fun openFeedbackHome(): FeedbackPageNewActivity {
        // setup() takes the activity through create, start and resume. The main looper is then
        // idled so that work posted during those steps finishes before the tab is tapped.
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Child 2 of the tab bar is the tab holding the customer service button. The wait below
        // asks for the button to be shown, not merely present, and the safe call lets it return
        // null until then.
        main.findViewById<ViewGroup>(R.id.mainTabView).getChildAt(2).performClick()
        StartSupport.awaitMain { main.findViewById<View>(R.id.btn_customer_service)?.isShown == true }
        main.findViewById<View>(R.id.btn_customer_service).performClick()
        // Robolectric only records a started intent; the activity is built by hand from it two
        // lines down.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackPageNewActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(FeedbackPageNewActivity::class.java, intent).setup().get()
        val list = home.findViewById<FeedBackPageListView>(R.id.list)
        // The home counts as loaded once its list has a model at index 0.
        StartSupport.awaitMain { list.getModel(0) != null }
        return home
    }

    /** The feedback chat the home's last row ("反馈与建议") opens. */
    private fun openFeedbackChat(home: FeedbackPageNewActivity): FeedbackChatNewActivity {
        val list = home.findViewById<ListView>(R.id.list)
        // Clicks position count - 1, the last row. A null view and id 0 are enough to fire the
        // list's item listener.
        list.performItemClick(null, list.count - 1, 0)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FeedbackChatNewActivity::class.java.name, intent.component!!.className)
        val chat = Robolectric.buildActivity(FeedbackChatNewActivity::class.java, intent).setup().get()
        // The condition is always false, so this waits out the full 3_000 rather than for a state,
        // giving the chat time for its first load.
        StartSupport.awaitMain(3_000) { false }
        return chat
    }

    /**
     * Sets the text, then taps the send view. Nothing here waits, so callers wait for any effect
     * themselves.
     */
    private fun send(chat: FeedbackChatNewActivity, text: String) {
        chat.findViewById<EditText>(R.id.comment_edit).setText(text)
        chat.findViewById<View>(R.id.recommend).performClick()
    }

    @Test
    fun feedbackSentFromTheHomeIsKeptAndListed() {
        val home = openFeedbackHome()
        // The server's help subjects, then the feedback row; its common problems above them.
        val list = home.findViewById<FeedBackPageListView>(R.id.list)
        // getModel is read at indices 0 to 3, and the four titles are compared in order as one
        // list.
        assertEquals(listOf("订单问题", "费用问题", "账户问题", "反馈与建议"), (0 until 4).map { list.getModel(it)?.title })
        assertTrue(StartSupport.texts(home.window.decorView).contains("如何取消订单"))

        // This chat is dropped after sending. The second chat opened below can only show the text
        // if it came back from the server, not from the first chat's views.
        send(openFeedbackChat(home), "跑男送错地址了")
        // A chat opened again lists it from the server.
        val again = openFeedbackChat(home)
        // The assertion after this wait repeats its condition, so the test fails at that line if
        // the wait ends without the text.
        StartSupport.awaitMain { StartSupport.texts(again.window.decorView).contains("跑男送错地址了") }
        assertTrue(StartSupport.texts(again.window.decorView).contains("跑男送错地址了"))
    }

    @Test
    fun emptyFeedbackTextIsRefused() {
        val chat = openFeedbackChat(openFeedbackHome())
        send(chat, "")
        // The toast is checked right after the click, so the refusal happens at once on the empty
        // text.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        // A fixed 2_000 wait, because the condition is always false, gives any send that did go
        // out time to reach the list before the check below.
        StartSupport.awaitMain(2_000) { false }
        // isNullOrEmpty passes both for a list never filled and for an empty one.
        assertTrue(chat.findViewById<FeedbackChatListView>(R.id.chat_list).getChatData().isNullOrEmpty())
    }
}
