package adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dradevio.feedback.R
import com.dradevio.lib.imageloader.ImageLoader
import com.milanix.paotui.customer.model.ChatMessage

/**
 * Rows of the feedback chat: the user's messages on the right with the user's avatar, the
 * service's on the left. A message shows its time when it is the first one or sent more than
 * five minutes after the one above it. Picture rows carry the picture's address as the image
 * view's tag, for the image click listener.
 */
class ChatAdapter(chatData: List<ChatMessage>, private val context: Context) : BaseAdapter() {

    private val chatList: MutableList<ChatMessage> = ArrayList(chatData)
    private var appType = 0
    private var userAvatar: String? = null
    private var imageClickListener: View.OnClickListener? = null

    /** Rows whose time line was already worked out, by position. */
    private val showTimeCache = HashMap<Int, Boolean>()

    /** 1 is the customer app (the other side is "客服"); any other value a runner ("跑男"). */
    fun setAppType(appType: Int) {
        this.appType = appType
        notifyDataSetChanged()
    }

    fun setUserAvatar(avatar: String?) {
        userAvatar = avatar
        notifyDataSetChanged()
    }

    fun setImageClickListener(listener: View.OnClickListener?) {
        imageClickListener = listener
    }

    fun getChatList(): MutableList<ChatMessage> = chatList

    fun updateChatList(chatData: List<ChatMessage>) {
        if (chatData !== chatList) {
            chatList.clear()
            chatList.addAll(chatData)
        }
        resetState()
        notifyDataSetChanged()
    }

    /** Drops the worked-out time lines, e.g. after a pull that put older messages on top. */
    fun resetState() {
        showTimeCache.clear()
    }

    override fun getCount(): Int = chatList.size

    override fun getItem(position: Int): Any = chatList[position]

    override fun getItemId(position: Int): Long = chatList[position].id

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (chatList[position].isFromUser()) TYPE_USER else TYPE_SERVICE

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val type = getItemViewType(position)
        val view = convertView ?: LayoutInflater.from(context).inflate(
            if (type == TYPE_USER) R.layout.item_feedback_chat_right else R.layout.item_feedback_chat_left,
            parent,
            false
        )
        val message = chatList[position]

        val timeView = view.findViewById<TextView>(R.id.chat_time)
        if (showTime(position)) {
            timeView.text = message.time
            timeView.visibility = View.VISIBLE
        } else {
            timeView.visibility = View.GONE
        }

        val avatarView = view.findViewById<ImageView>(R.id.chat_avatar)
        if (type == TYPE_USER && !TextUtils.isEmpty(userAvatar)) {
            ImageLoader.with(context).load(avatarView, userAvatar)
        } else {
            avatarView.setImageResource(if (type == TYPE_USER) R.drawable.feedback_chat_user_head else R.drawable.feedback_chat_service_head)
        }
        view.findViewById<TextView>(R.id.chat_name)?.text =
            if (type == TYPE_USER) "我" else if (appType == 1) "客服" else "跑男"

        val contentView = view.findViewById<TextView>(R.id.chat_content)
        val pictureView = view.findViewById<ImageView>(R.id.chat_picture)
        if (message.hasPicture()) {
            contentView.visibility = View.GONE
            pictureView.visibility = View.VISIBLE
            pictureView.tag = message.picture
            ImageLoader.with(context).load(pictureView, message.picture)
            pictureView.setOnClickListener(imageClickListener)
        } else {
            pictureView.visibility = View.GONE
            pictureView.setOnClickListener(null)
            contentView.visibility = View.VISIBLE
            contentView.text = message.content
        }
        return view
    }

    private fun showTime(position: Int): Boolean {
        return showTimeCache.getOrPut(position) {
            if (position == 0) {
                true
            } else {
                val current = parseTime(chatList[position].time)
                val previous = parseTime(chatList[position - 1].time)
                current == null || previous == null || current - previous > TIME_GAP_MILLIS
            }
        }
    }

    private fun parseTime(time: String?): Long? {
        if (time.isNullOrEmpty()) return null
        return try {
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(time)?.time
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TYPE_SERVICE = 0
        private const val TYPE_USER = 1
        private const val TIME_GAP_MILLIS = 5 * 60 * 1000L
    }
}
