package com.milanix.paotui.customer.activity

import android.app.Activity
import android.widget.ListView
import com.dradevio.easeim.ui.UuGrabRow
import com.dradevio.easeim.ui.UuRedPacketRow
import com.dradevio.intentmodel.ChatIntent
import com.dradevio.system.app.ChatManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The single chat shows a message of its own kind (a red packet, one taken) in its row when one arrives. */
@RunWith(RobolectricTestRunner::class)
class ChatRowsTest {

    @Test
    fun aRedPacketThatArrivesShowsInItsRow() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatManager().openChat(from, ChatIntent("runner-17", "张师傅", "订单聊天"))
        val chat = Robolectric.buildActivity(UuEaseSingleChatActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

        // The chat server delivers a red packet the runner sent, still to be opened.
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("[口令红包]", "runner-17").apply {
            setAttribute("MsgType", "RedPacket")
            setAttribute("Password", "准时送达")
            setAttribute("OpenState", "1")
        })
        val list = chat.findViewById<ListView>(R.id.message_list)
        StartSupport.awaitMain(3_000) { list.childCount > 0 }

        val row = list.getChildAt(0)
        assertTrue(row.javaClass.name, row is UuRedPacketRow)
        assertEquals(listOf("准时送达", "口令红包"), StartSupport.texts(row))

        // The runner took a packet this user sent: the notice names the runner by the chat's title.
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createTxtReceiveMessage("", "runner-17").apply {
            setAttribute("MsgType", "RedPacketGrab")
            setAttribute("SENDER", EMClient.getInstance().currentUser)
        })
        StartSupport.awaitMain(3_000) { list.childCount > 1 }
        assertTrue(list.getChildAt(1) is UuGrabRow)
        assertEquals(listOf("张师傅领取了你发的"), StartSupport.texts(list.getChildAt(1)))
    }
}
