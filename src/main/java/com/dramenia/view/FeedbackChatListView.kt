/*
 * Shows the feedback chat as a pull-to-refresh list that pulls only from the top, and asks its
 * ChatDataCallback for data whenever the user pulls. The first setChatData builds a ChatAdapter
 * with the app type from XML, the account avatar and an image click handler, then attaches it.
 * Later calls hand the new messages to that same adapter. Clearing, reading and counting all go
 * through the adapter, so until data is first set they do nothing, return null or return -1.
 */
package com.dramenia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.model.ChatMessage
import com.dradevio.feedback.R
import com.dradevio.system.app.AppInstance
import finals.view.FPullToRefreListView
import adapter.ChatAdapter

/**
 * 反馈界面的聊天列表展示界面
 */
class FeedbackChatListView : FPullToRefreListView, PullToRefreshBase.OnRefreshListener<ListView> {
    
    // 上下文
    private var context : Context? = null

    // 聊天数据的回调
    private var chatDataCallback: ChatDataCallback? = null

    // appType
    private var appType: Int = 0

    private var chatAdapter: ChatAdapter? = null

    // 全局参数
    private var appInstance: AppInstance? = null

    constructor(context: Context): super(context) {
        init(context,null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context,attrs) {
        init(context,attrs)
    }

    // 进行初始化操作
    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FeedbackChatListView)
            // The value defaults to 1 when the attribute is missing. When the view is built
            // without attrs, the field stays 0.
            appType = typedArray.getInteger(R.styleable.FeedbackChatListView_appType, 1)
            typedArray.recycle()
        }

        // 显示下拉刷新
        setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        setPullToRefreshOverScrollEnabled(false)
        setShowIndicator(false)
        setOnRefreshListener(this)
        // The app-wide instance is fetched only outside the layout editor. setChatData reads the
        // user avatar from it.
        if (isInEditMode) return
        appInstance = AppInstance.Companion.getInstance()
    }
    
    // 下拉刷新回调
    override fun onRefresh(refreshView: PullToRefreshBase<ListView>?) {
        if (chatDataCallback != null) chatDataCallback!!.onRequestData()
    }

    override fun release() {
        // The adapter's state is reset before the base class releases its own resources.
        chatAdapter?.resetState()
        super.release()
    }

    /**
     * 清空聊天记录
     */
    fun clearChatData() {
        chatAdapter?.getChatList()?.clear()
    }

    /**
     * 重新设置聊天数据源
     * @param chatData
     */
    fun setChatData(chatData: List<ChatMessage>) {
        if (chatAdapter == null) {
            // The app type and avatar are applied only when the adapter is created. Later calls
            // change only the messages.
            chatAdapter = ChatAdapter(chatData, context!!)
            chatAdapter?.setAppType(appType)
            chatAdapter?.setUserAvatar(appInstance!!.getAccountInfo().getUserAvatar())
            // 设置查看大图
            chatAdapter?.setImageClickListener(View.OnClickListener {
                // The clicked image's tag is turned into the path that gets passed on. Other view
                // types, and a missing callback, are ignored.
                if (imageScaleCallback != null && it is ImageView) {
                    val filePath = it.tag.toString()
                    // 处理显示大图的操作
                    imageScaleCallback?.onImageClicked(filePath)
                }
            })
            setAdapter(chatAdapter)
        } else {
            chatAdapter?.updateChatList(chatData)
        }
    }

    /**
     * 获取聊天的数据源
     */
    fun getChatData(): MutableList<ChatMessage>? {
        return chatAdapter?.getChatList()
    }

    /**
     * 获取当前聊天数据的数量
     */
    fun getChatCount(): Int {
        // -1 means no adapter exists yet, which is distinct from 0 for an empty chat.
        return chatAdapter?.count ?: -1
    }

    /**
     * 设置数据源的回调
     * @param callback
     */
    fun setChatDataCallback(callback: ChatDataCallback?) {
        this.chatDataCallback = callback
    }

    /**
     * 聊天界面的回调
     */
    interface ChatDataCallback {
        /**
         * 请求聊天的数据源
         */
        fun onRequestData()
    }


    /**
     * 图片查看大图的回调接口
     */
    interface ImageScaleCallback {
        /**
         * 图片被点击了
         * @param imagePath
         */
        fun onImageClicked(imagePath: String?)
    }

    // 图片查看大图的回调定义
    private var imageScaleCallback: ImageScaleCallback? = null

    /**
     * 设置图片查看大图
     * @param imageScaleCallback
     */
    fun setImageScaleCallback(imageScaleCallback: ImageScaleCallback?) {
        this.imageScaleCallback = imageScaleCallback
    }

}
