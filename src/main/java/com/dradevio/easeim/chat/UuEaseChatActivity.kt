package com.dradevio.easeim.chat

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dradevio.easeim.R
import com.dradevio.easeim.ui.UuGrabRow
import com.dradevio.easeim.ui.UuRedPacketRow
import com.dradevio.easeim.utils.MessageExtUtils
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.interfaces.MessageListItemClickListener
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import finals.head.AppBar

/**
 * A one-to-one chat of the chat SDK: the conversation's messages, and the input row
 * ([R.id.layout_menu]) to send text. What a chat does with the user's actions is left to the
 * subclass, through the abstract hooks. A red packet and the notice that one was taken are shown
 * in their own rows ([UuRedPacketRow], [UuGrabRow]); a tap on a packet is a tap on its message.
 *
 * Opened with the extras [EXTRA_CONVERSATION_ID] (the other party) and [EXTRA_TITLE].
 */
abstract class UuEaseChatActivity : BaseActivity(), EMMessageListener {

    private var appBar: AppBar? = null
    private var listView: ListView? = null
    private var inputView: EditText? = null
    private var conversation: EMConversation? = null
    private val messages = ArrayList<EMMessage>()
    private val adapter = MessageAdapter()

    /** The conversation's messages are shown and the chat can be used. */
    abstract fun onChatReady()

    /** A message without a link was tapped; its "actionId" and "payload" attributes are passed. */
    abstract fun onMessageClick(actionId: String?, messageId: String?, payload: String?)

    /** A link in a message was tapped; true when the subclass opened it. */
    abstract fun onUrlClick(url: String?): Boolean

    abstract fun onTitleChanged(title: String?)

    /** The user sends [messageContent] from the input row. */
    abstract fun onMenuAction(messageContent: String?)

    /** The chat screen is going away. */
    abstract fun onChatClosed()

    /** A message with a "type" attribute came in; it is an event, not text to show. */
    abstract fun onExtraEvent(type: String?, messageId: String?, payload: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uu_ease_chat_activity)
        appBar = findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) finish()
            }
        })
        listView = findViewById(R.id.message_list)
        listView?.adapter = adapter
        listView?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            onMessageTapped(messages[position])
        }
        inputView = findViewById(R.id.et_sendmessage)
        findViewById<View>(R.id.btn_send).setOnClickListener { sendText() }

        val conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID)
        if (TextUtils.isEmpty(conversationId)) {
            ToastUtils.showToast(this, "会话不存在")
            finish()
            return
        }
        setChatTitle(intent.getStringExtra(EXTRA_TITLE))
        // The rows name the other party by the chat's title, any other user by its id.
        val title = intent.getStringExtra(EXTRA_TITLE)
        EaseIM.getInstance().setUserProvider { id -> EaseUser(id).apply { if (id == conversationId && !title.isNullOrEmpty()) nickname = title } }
        val chatManager = EMClient.getInstance().chatManager()
        conversation = chatManager.getConversation(conversationId, EMConversation.EMConversationType.Chat, true)
        conversation?.markAllMessagesAsRead()
        messages.clear()
        conversation?.getAllMessages()?.filter { isShown(it) }?.let { messages.addAll(it) }
        adapter.notifyDataSetChanged()
        scrollToLast()
        chatManager.addMessageListener(this)
        onChatReady()
    }

    override fun onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this)
        onChatClosed()
        super.onDestroy()
    }

    private fun setChatTitle(title: String?) {
        appBar?.setTitle(title)
        onTitleChanged(title)
    }

    private fun sendText() {
        val text = inputView?.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) {
            ToastUtils.showToast(this, "请输入内容")
            return
        }
        val id = conversation?.conversationId() ?: return
        onMenuAction(text)
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, id))
        inputView?.setText("")
    }

    /** New messages of this conversation are shown; event messages go to onExtraEvent. */
    override fun onMessageReceived(messages: List<EMMessage>) {
        val id = conversation?.conversationId() ?: return
        val shown = ArrayList<EMMessage>()
        for (message in messages) {
            val other = if (message.direct() == EMMessage.Direct.SEND) message.to else message.from
            if (other != id) continue
            if (isShown(message)) {
                shown.add(message)
            } else {
                onExtraEvent(message.getStringAttribute(ATTR_TYPE, ""), message.msgId, message.getStringAttribute(ATTR_PAYLOAD, ""))
            }
        }
        if (shown.isNotEmpty()) runOnUiThread {
            this.messages.addAll(shown)
            conversation?.markAllMessagesAsRead()
            adapter.notifyDataSetChanged()
            scrollToLast()
        }
    }

    private fun onMessageTapped(message: EMMessage) {
        val url = findUrl(textOf(message))
        if (url != null && onUrlClick(url)) return
        onMessageClick(message.getStringAttribute(ATTR_ACTION_ID, ""), message.msgId, message.getStringAttribute(ATTR_PAYLOAD, ""))
    }

    private fun scrollToLast() {
        if (messages.isNotEmpty()) listView?.setSelection(messages.size - 1)
    }

    private fun isShown(message: EMMessage): Boolean = message.getStringAttribute(ATTR_TYPE, "").isEmpty()

    private fun textOf(message: EMMessage): String = (message.body as? EMTextMessageBody)?.message ?: ""

    private fun findUrl(text: String): String? {
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /** A tap on a row's bubble (a red packet) is a tap on the message it hands on. */
    private val bubbleClick = MessageListItemClickListener { message ->
        if (message != null) onMessageTapped(message)
        true
    }

    /**
     * The rows: text (0), a red packet (2) and the notice that one was taken (4), each plus 1 when
     * sent from this device.
     */
    private inner class MessageAdapter : BaseAdapter() {
        override fun getCount(): Int = messages.size

        override fun getItem(position: Int): Any = messages[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getViewTypeCount(): Int = 6

        override fun getItemViewType(position: Int): Int {
            val message = messages[position]
            val kind = when (MessageExtUtils.msgType(message)) {
                MessageExtUtils.TYPE_RED_PACKET -> 2
                MessageExtUtils.TYPE_GRAB -> 4
                else -> 0
            }
            return kind + if (message.direct() == EMMessage.Direct.SEND) 1 else 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val type = getItemViewType(position)
            val sent = type % 2 == 1
            if (type >= 2) {
                val row = convertView as? EaseChatRow
                    ?: if (type >= 4) UuGrabRow(this@UuEaseChatActivity, sent) else UuRedPacketRow(this@UuEaseChatActivity, sent)
                row.setUpView(messages[position], bubbleClick)
                return row
            }
            val view = convertView ?: LayoutInflater.from(this@UuEaseChatActivity).inflate(
                if (sent) R.layout.uu_ease_row_sent else R.layout.uu_ease_row_received, parent, false
            )
            view.findViewById<TextView>(R.id.tv_chatcontent).text = textOf(messages[position])
            return view
        }
    }

    companion object {
        /** The other party's chat user id; the conversation id of a one-to-one chat. */
        const val EXTRA_CONVERSATION_ID = "ConversationId"
        const val EXTRA_TITLE = "Title"

        private const val ATTR_TYPE = "type"
        private const val ATTR_ACTION_ID = "actionId"
        private const val ATTR_PAYLOAD = "payload"
    }
}
