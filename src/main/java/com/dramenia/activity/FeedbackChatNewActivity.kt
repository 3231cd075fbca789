/*
 * Shows a paged feedback chat conversation and lets the user send text or a photo, reloading the
 * conversation when a push broadcast arrives. onCreate builds the views, registers the receiver,
 * sets the title and loads the first page through requestChatList, whose result goes to
 * showChatList, which puts older pages above the current list. Text goes sendComment →
 * sendFeedback → appendChatItem, while a photo goes through SelectPhotoUtils → submitFeedback
 * (upload) → sendTextMessage. The fields page and lastId form the paging cursor shared by every
 * load path. There is one request field per kind, and each one is cancelled before it is replaced.
 */
package com.dramenia.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dramenia.view.FeedbackChatListView
import com.dramenia.view.FeedbackChatListView.ChatDataCallback
import com.dramenia.view.FeedbackChatListView.ImageScaleCallback
import com.alvirel.net.FeedbackSubmitRequest
import com.alvirel.net.UploadParams
import com.alvirel.netlib.NetCallbacks.NetCallback
import com.alvirel.netlib.NetResult.ResponseCode
import com.milanix.paotui.customer.asyn.net.ChatListRequest
import com.milanix.paotui.customer.asyn.net.SendRequest
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.customer.model.ChatItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.feedback.R
import com.dradevio.photo.SelectPhotoUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import finals.head.AppBar.HeadViewClickListener
import p4.ChatListParams
import p4.SendFeedbackParams
import v2.RouterPath

@RouterPath(path = "/feedback/feedbackchat")
class FeedbackChatNewActivity : FeedbackBaseActivity(), View.OnClickListener {
    // 聊天记录列表相关
    var feedback_orderid_ll: View? = null
    var orderIdText: TextView? = null
    var chatListView: FeedbackChatListView? = null
    /**
     * Set to "0" when the extras hold an empty id, but left null when there are no extras at all.
     */
    private var chatId: String? = null// 会话id
    /**
     * Server cursor sent with each list request; 0 means no cursor, and requestChatList then
     * forces page 1.
     */
    private var lastId: Long = 0

    /**
     * Incremented before a request, and rolled back on failure or when a later page comes back
     * empty.
     */
    var page = 0 // 当前页码

    private var chatListRequest: ChatListRequest? = null

    private var submitRequest: FeedbackSubmitRequest? = null

    // 评论相关
    var commend_panel: View? = null
    var comment_right: View? = null
    var commentEdit: EditText? = null
    var recommend: View? = null // 发送按钮
    var feedback_add_picture: View? = null // 添加图片View
    var dialog: ChoiceDialog? = null


    private var sendRequest: SendRequest? = null
    var appBar: AppBar? = null

    private var pushReceiver: CallbackReceiver? = null
    /**
     * Time of the last push-driven reload, used by CallbackReceiver to allow at most one reload
     * per second.
     */
    private var lastPushTime: Long = 0

    private var handler: Handler? = null
    /**
     * Stamps the reload time first, so pushes that arrive during this reload are measured from
     * now.
     */
    private val refreshRunnable = Runnable {
        lastPushTime = System.currentTimeMillis()
        resetAndLoad()
    }




    /**
     * Normalizes the extras so later request params never carry null: an empty orderCode or
     * orderId becomes "", and an empty opinionSubject becomes "0".
     */
    override fun readIntentExtras() {
        super.readIntentExtras()
        val bundle = intent.extras
        if (bundle != null) {
            chatId = bundle.getString("ChatId")
            if (TextUtils.isEmpty(chatId)) {
                chatId = "0"
            }
        }
        // 订单编号，订单id不能为空
        if (TextUtils.isEmpty(orderCode)) {
            orderCode = ""
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = ""
        }
        if (TextUtils.isEmpty(opinionSubject)) {
            opinionSubject = "0"
        }
        val helper = appHelper
        if (helper != null) {
            val id = chatId
            // Only a real conversation id, meaning neither null nor "0", is saved to the customer
            // config.
            if (id != null && !TextUtils.equals(id, "0")) {
                val config = helper.customerConfig
                config.saveChatId(id, 0)
            }
        }
    }

    /**
     * Goes through finishWithResult so the back key sends the same "finish_feedback" broadcast as
     * the toolbar back arrow.
     */
    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // The choice dialog is created once and reused; choice 1 opens the camera, 2 opens the
        // album, and any other value is ignored.
        if (v === feedback_add_picture) {
            if (dialog == null) {
                dialog = ChoiceDialog(this)
                dialog?.setOnChoiceListener { _, which ->
                    when (which) {
                        1 -> openCamera()
                        2 -> openAlbum()
                        else -> {
                        }
                    }
                }
            }
            // Avoids calling show on a dialog that is already visible.
            if (dialog != null && !dialog!!.isShowing) {
                dialog?.show()
            }
        } else if (v === recommend) {
            sendComment()
        }
    }

    /**
     * initView must run first because updateTitle and loadNextPage write into the views;
     * loadNextPage moves page from 0 to 1.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_feedback_chat_new)
        initView()
        registerReceiver()
        updateTitle()
        loadNextPage()
    }

    /**
     * Cancels the requests, the receiver and the pending refreshRunnable before release, so no
     * callback touches released views afterwards.
     */
    override fun onDestroy() {
        cancelChatListRequest()
        cancelSubmit()
        unregisterReceiver()
        cancelSendRequest()
        if (chatListView != null) {
            chatListView?.release()
        }
        if (commentEdit != null) {
            commentEdit?.clearFocus()
            commentEdit = null
        }
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener(object : HeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                if (type == AppBar.TYPE_BACK) { // 返回事件
                    finishWithResult()
                }
            }
        })
        // 订单编号
        feedback_orderid_ll = findViewById(R.id.feedback_orderid_ll)
        orderIdText = findViewById(R.id.feedback_orderid)

        chatListView = findViewById(R.id.chat_list)
        chatListView?.setChatDataCallback(object : ChatDataCallback {
            override fun onRequestData() {
                loadNextPage()
            }
        })
        chatListView?.setImageScaleCallback(object : ImageScaleCallback {
            override fun onImageClicked(imagePath: String?) {
                if (!TextUtils.isEmpty(imagePath)) {
                    val intent = IntentFactory.getImagePreviewIntent(this@FeedbackChatNewActivity, imagePath)
                    ActivityLauncher.startActivity(this@FeedbackChatNewActivity, intent)
                }
            }
        })

        // 底部评论
        commend_panel = findViewById(R.id.commend_panel)
        comment_right = findViewById(R.id.comment_right)

        recommend = findViewById(R.id.recommend)
        recommend?.setOnClickListener(this)

        feedback_add_picture = findViewById(R.id.feedback_add_picture)
        feedback_add_picture?.setOnClickListener(this)

        commentEdit = findViewById(R.id.comment_edit)
        commentEdit?.setHintTextColor(Color.rgb(180, 180, 193))

        // Keeps exactly one of the send button and the add-picture button visible: send while
        // there is text, add-picture while the field is empty.
        commentEdit?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    recommend?.visibility = View.VISIBLE
                    feedback_add_picture?.visibility = View.GONE
                } else {
                    recommend?.visibility = View.GONE
                    feedback_add_picture?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun updateTitle() {
        appBar?.setTitle("在线反馈")
        // An empty or "0" order code hides the order row and also clears orderId, so later send
        // params carry an empty order id.
        if (TextUtils.isEmpty(orderCode) || "0" == orderCode) {
            orderId = ""
            feedback_orderid_ll?.visibility = View.GONE
        } else {
            // The order row is only shown when the order text view was found.
            if (orderIdText != null) {
                feedback_orderid_ll?.visibility = View.VISIBLE
                orderIdText?.text = "订单编号：$orderCode"
            }
        }
    }

    /**
     * Puts the given value in the fourth field with an empty first field, the reverse of
     * sendComment's layout.
     */
    private fun sendTextMessage(comment: String?) {
        val param = SendFeedbackParams("", orderId, opinionSubject, comment)
        sendFeedback(param)
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        // The increment can be overridden: requestChatList resets page to 1 while lastId is still
        // 0.
        page++
        requestChatList()
    }

    private fun resetAndLoad() {
        page = 1
        lastId = 0
        requestChatList()
    }

    // 刷新界面
    private fun showChatList(chatItems: List<ChatItem>?, chatItem: ChatItem) {
        if (chatListView == null) {
            return
        }
        // Only a non-empty order code other than "0" from the server replaces the current one.
        if (chatItem.orderCode.isNullOrEmpty() || "0" == chatItem.orderCode) {
            // 如果订单编号为空则保持原有编号
        } else {
            orderCode = chatItem.orderCode
        }
        updateTitle() // 更新标题
        // 取当前列表,如果页面为首页，抛弃当前列表数据
        val temp: MutableList<ChatItem> = chatListView?.getChatData() ?: mutableListOf()
        if (page == 1) {
            temp.clear()
        }
        if (chatItems != null && chatItems.isNotEmpty()) {
            temp.addAll(0, chatItems)
        } else { // 列表下拉，没有后续数据了
            if (page > 1) {
                page--
                ToastUtils.showToast(this, "已经没有更多内容了")
            }
        }
        chatListView?.setChatData(temp)
        // Only a first-page load jumps to the end of the list; older pages keep the current scroll
        // position.
        if (page == 1) {
            chatListView?.refreshableView?.invalidateViews()
            if (temp.size > 0) {
                chatListView?.refreshableView?.setSelectionFromTop(temp.size, 0)
            }
        }
    }

    // 意见反馈
    private fun submitFeedback(imagePath: String) {
        cancelSubmit()
        val callback = object : NetCallback {
            override fun onSuccess(data: Any?, code: ResponseCode?) {
                clearCommentEdit()
                if (data is FeedbackSubmitRequest) {
                    sendTextMessage(data.chatId)
                }
            }

            override fun onFailure(data: Any?, code: ResponseCode?) {
                clearCommentEdit()
                if (data is FeedbackSubmitRequest) {
                    val chatId: String? = data.chatId
                    if (!TextUtils.isEmpty(chatId)) {
                        sendTextMessage(chatId)
                    } else {
                        ToastUtils.showToast(this@FeedbackChatNewActivity, code?.message)
                    }
                }
            }

            override fun onStart(data: Any?) {

            }

        }
        submitRequest = FeedbackSubmitRequest(this, callback)
        submitRequest?.upload(UploadParams.RequestType.TYPE_9, imagePath)
    }

    // 获取聊天记录
    private fun requestChatList() {
        cancelChatListRequest()
        val callback = object : NetCallback {
            override fun onSuccess(data: Any?, code: ResponseCode?) {
                stopRefresh()
                if (data is ChatListRequest) {
                    // 仅在lastId有效或加载首页时更新lastId
                    if (data.lastId > 0 || page == 1) {
                        lastId = data.lastId
                    }
                    showChatList(data.list, data.chatItem)
                }
            }

            override fun onFailure(data: Any?, code: ResponseCode?) {
                // The rollback lets the next pull retry the same page; error code -700301 is not
                // toasted.
                page--
                stopRefresh()
                if (-700301 != code?.code) {
                    ToastUtils.showToast(this@FeedbackChatNewActivity, code?.message)
                }
            }

            override fun onStart(data: Any?) {

            }
        }
        chatListRequest = ChatListRequest(this, callback)
        chatListRequest?.setDelay(500L)
        // With no cursor yet, every request is sent as page 1, whatever page was before.
        if(lastId == 0L)
        {
            page = 1
        }
        val param = ChatListParams(page, 20, opinionSubject, lastId)
        chatListRequest?.execute(param)
    }

    private var photoUtils: SelectPhotoUtils? = null
    /**
     * Created on first use. A selected path goes to submitFeedback, and a null path is ignored.
     */
    private fun getPhotoUtils(): SelectPhotoUtils {
        if (photoUtils == null) {
            photoUtils = SelectPhotoUtils(this)
            photoUtils?.setCallback(object : SelectPhotoUtils.Callback {
                override fun onSelected(type: Int, path: String?) {
                    if (path != null) {
                        submitFeedback(path)
                    }
                }

                override fun onError(type: Int, code: Int, error: String?) {
                    var msg = error
                    // For request type 202, a message that is empty, contains "exception" or is
                    // longer than 10 characters is replaced by a fixed text.
                    if (type == 202) {
                        if (msg.isNullOrEmpty() || msg.contains("exception") || msg.length > 10) {
                            msg = "打开相机失败"
                        }
                    }
                    ToastUtils.showToast(this@FeedbackChatNewActivity, msg)
                }
            })
        }
        return photoUtils!!
    }

    /**
     * Request type 201 is the album and 202 the camera; onError only rewrites messages for 202.
     */
    private fun openAlbum() {
        getPhotoUtils().pickPhoto(201, "", true, true)
    }

    private fun openCamera() {
        getPhotoUtils().takePhoto(202, "")
    }

    /**
     * Sends the "finish_feedback" broadcast through ToastUtils before closing.
     */
    private fun finishWithResult() {
        val intent = Intent("finish_feedback")
        ToastUtils.sendBroadcast(this, intent)
        finish()
    }

    // 发送评论内容
    private fun sendComment() {
        val editable = commentEdit?.text
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            ToastUtils.showToast(this, "请输入内容")
        } else {
            val text = editable.toString()
            val param = SendFeedbackParams(text, orderId, opinionSubject, "")
            sendFeedback(param)
        }
    }

    // 发送反馈内容
    private fun sendFeedback(params: SendFeedbackParams) {
        cancelSendRequest()
        val callback = object : NetCallback {
            override fun onSuccess(data: Any?, code: ResponseCode?) {
                if (data is SendRequest) {
                    clearCommentEdit()
                    appendChatItem(data.chatItem)
                }
            }

            override fun onFailure(data: Any?, code: ResponseCode?) {
                ToastUtils.showToast(this@FeedbackChatNewActivity, code?.message)
            }

            override fun onStart(data: Any?) {

            }
        }
        sendRequest = SendRequest(this, callback)
        sendRequest?.execute(params)
    }

    // 发送完消息后，刷新界面
    private fun appendChatItem(chatItem: ChatItem?) {
        if (chatListView == null || chatItem == null) {
            return
        }
        val temp: MutableList<ChatItem> = chatListView?.getChatData() ?: mutableListOf()
        temp.add(chatItem)
        chatListView?.setChatData(temp)
        chatListView?.refreshableView?.invalidateViews()
        if (temp.size > 0) {
            chatListView?.refreshableView?.setSelectionFromTop(temp.size, 0)
        }

    }

    private fun updateChatId(chatId: String?) {
        if (TextUtils.equals("0", this.chatId) && !TextUtils.isEmpty(chatId)) {
            this.chatId = chatId
        }
    }


    /**
     * Nulling the field after cancelling lets later checks treat the request as gone.
     */
    private fun cancelChatListRequest() {
        if (chatListRequest != null) {
            chatListRequest?.cancel()
            chatListRequest = null
        }
    }

    private fun cancelSubmit() {
        if (submitRequest != null) {
            submitRequest?.cancel()
            submitRequest = null
        }
    }

    private fun cancelSendRequest() {
        if (sendRequest != null) {
            sendRequest?.cancel()
            sendRequest = null
        }
    }

    /**
     * Registers only once, listening for the "push_server_msg" action.
     */
    private fun registerReceiver() {
        if (pushReceiver == null) {
            pushReceiver = CallbackReceiver()
            val filter = IntentFilter()
            filter.addAction("push_server_msg")
            ToastUtils.registerReceiver(this, pushReceiver, filter)
        }
    }

    private fun unregisterReceiver() {
        if (pushReceiver != null) {
            ToastUtils.unregisterReceiver(this, pushReceiver)
            pushReceiver = null
        }
    }

    private fun clearCommentEdit() {
        commentEdit?.setText("")
    }

    private fun stopRefresh() {
        chatListView?.onRefreshComplete()
    }

    /**
     * Throttles reloads. The first push sets lastPushTime to now, so its delay is 1000 ms. If the
     * last reload ran 300 ms ago the delay is 700 ms, and 1500 ms ago gives −500, clamped to 0.
     * The pending runnable is removed before posting, so a burst of pushes yields one reload.
     */
    inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("push_server_msg" == intent.action) {
                // The handler is created on first use, on the thread running onReceive.
                if (handler == null) {
                    handler = Handler()
                }
                if (lastPushTime == 0L) {
                    lastPushTime = System.currentTimeMillis()
                }
                val delayT = 1000 - (System.currentTimeMillis() - lastPushTime) // 最多1s刷新一次数据
                val duration = if (delayT >= 0) delayT else 0
                handler?.run {
                    removeCallbacks(refreshRunnable)
                    postDelayed(refreshRunnable, duration)
                }
            }
        }
    }
}
