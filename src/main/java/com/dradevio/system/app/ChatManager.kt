package com.dradevio.system.app

import android.app.Activity
import android.content.Intent
import com.dradevio.easeim.chat.UuEaseChatActivity
import com.dradevio.intentmodel.ChatIntent
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ChatUnreadListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.milanix.paotui.customer.activity.UuEaseSingleChatActivity
import com.milanix.paotui.customer.bean.HomeConfigBean

/**
 * The app's chats: opens the chat screen of a conversation and counts what is unread in it.
 */
class ChatManager {
    private val unreadListeners = HashMap<ChatUnreadListener, EMMessageListener>()

    /**
     * Opens the chat screen for [chatIntent]: the conversation with its title, and the order it
     * is about.
     */
    fun openChat(activity: Activity, chatIntent: ChatIntent): Boolean {
        val intent = Intent(activity, UuEaseSingleChatActivity::class.java)
        intent.putExtra(UuEaseChatActivity.EXTRA_CONVERSATION_ID, chatIntent.conversationId)
        intent.putExtra(UuEaseChatActivity.EXTRA_TITLE, chatIntent.title)
        intent.putExtra(EXTRA_DESCRIPTION, chatIntent.description)
        intent.putExtra(EXTRA_ORDER_COUNT, chatIntent.orderCount)
        intent.putExtra(EXTRA_ORDER_TYPE, chatIntent.orderType)
        intent.putExtra(EXTRA_ORDER_STATUS, chatIntent.getOrderStatus())
        intent.putExtra(EXTRA_GOODS_QUANTITY, chatIntent.goodsQuantity)
        return ActivityLauncher.start(activity, intent)
    }

    fun launchChat(activity: Activity, chatIntent: ChatIntent): Boolean = openChat(activity, chatIntent)

    /**
     * Unread messages of a conversation. Chats belong to a served city: without a loaded home
     * configuration of one (null, or status 0) nothing counts as unread.
     */
    fun countUnread(conversationId: String?, config: HomeConfigBean?): Int {
        if (conversationId.isNullOrEmpty() || config == null || config.state() <= 0) return 0
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(conversationId, EMConversation.EMConversationType.Chat, false)
        return conversation?.unreadMsgCount ?: 0
    }

    /** Tells [listener] the unread count of each conversation a message arrives in. */
    fun addUnreadListener(listener: ChatUnreadListener) {
        val messageListener = EMMessageListener { messages ->
            messages.forEach { message ->
                val conversation = EMClient.getInstance().chatManager()
                    .getConversation(message.from, EMConversation.EMConversationType.Chat, false)
                listener.onUnreadChanged(message.from, conversation?.unreadMsgCount ?: 0)
            }
        }
        unreadListeners[listener] = messageListener
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    fun removeUnreadListener(listener: ChatUnreadListener) {
        EMClient.getInstance().chatManager().removeMessageListener(unreadListeners.remove(listener))
    }

    companion object {
        const val EXTRA_DESCRIPTION = "Description"
        const val EXTRA_ORDER_COUNT = "OrderCount"
        const val EXTRA_ORDER_TYPE = "OrderType"
        const val EXTRA_ORDER_STATUS = "OrderStatus"
        const val EXTRA_GOODS_QUANTITY = "GoodsQuantity"
    }
}
