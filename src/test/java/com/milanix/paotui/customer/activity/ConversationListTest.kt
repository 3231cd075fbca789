/*
 * Tests the message list for a signed-in user who has agreed to privacy. An order is placed and
 * moved to state 3, which gives it a rider. The list loads that rider from the local server.
 * Tapping the row must start the rider's chat, and a message delivered through the chat client
 * must show the row's unread mark.
 */
package com.milanix.paotui.customer.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dradevio.easeim.chat.UuEaseChatActivity
import com.dradevio.system.app.AppInstance
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import finals.view.FPullToRefreListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/** The message list: one row per rider of the user's orders, each the chat with that rider. */
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // The flag is set before signing in, so no privacy step interrupts the pages built later.
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aRidersRowOpensItsChatAndShowsAMessageTheRiderSends() {
        // The order is advanced to state 3, the state other tests use for an order a rider has
        // taken.
        server.advanceOrder(OrderAfterSupport.placeOrder(), 3)
        val page = Robolectric.buildActivity(ConversationListActivity::class.java).setup().get()
        // The pull-to-refresh view wraps the real ListView, which holds the rows.
        val rows = page.findViewById<FPullToRefreListView>(R.id.listview_conversation).refreshableView as ListView
        // The wait ends once the first row is bound, which means the server's answer has arrived.
        StartSupport.awaitMain { rows.findViewById<TextView>(R.id.tv_name) != null }
        val name = rows.findViewById<TextView>(R.id.tv_name).text.toString()
        assertTrue(name, name.endsWith("师傅"))

        // The click must start the chat whose title is exactly the name read above.
        rows.performItemClick(rows.getChildAt(1), 1, 0)
        val chat = shadowOf(page).nextStartedActivity
        assertEquals(name, chat.getStringExtra(UuEaseChatActivity.EXTRA_TITLE))
        // The conversation id is the rider's chat user; it is used next as the sender of the
        // message.
        val rider = chat.getStringExtra(UuEaseChatActivity.EXTRA_CONVERSATION_ID)!!

        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("我到楼下了", rider))
        // The red label shows only after the incoming message is counted for this row.
        StartSupport.awaitMain { rows.findViewById<View>(R.id.iv_redlabel).isShown }
        assertTrue(rows.findViewById<View>(R.id.iv_redlabel).isShown)
    }
}
