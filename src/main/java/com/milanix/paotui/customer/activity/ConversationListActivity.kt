package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alvirel.common.ViewHolderUtil
import com.alvirel.common.view.CircleImageView
import com.alvirel.net.NetRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.ConversationBean
import com.dradevio.bean.ConversationOrderBean
import com.dradevio.intentmodel.ChatIntent
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ChatUnreadListener
import finals.head.AppBar
import finals.view.FPullToRefreListView
import kotlinx.coroutines.launch
import v2.Route

/**
 * 消息列表页
 */
@Route(path = "/activity/conversationlist")
class ConversationListActivity : BaseActivity(), AdapterView.OnItemClickListener, ChatUnreadListener {

    private var appBar: AppBar? = null
    private var listView: FPullToRefreListView? = null
    private val conversationList: ArrayList<ConversationBean> = ArrayList()
    private var adapter: ConversationAdapter? = null
    private var pageIndex = 1
    private var customer: HomeConfigBean? = null
    private var request: NetRequest? = null

    private fun initData() {
        lifecycleScope.launch {
            val config = appHelper.configRepository
                .loadHomeConfig(appHelper.customerConfig)
            customer = config
            adapter = ConversationAdapter(this@ConversationListActivity, conversationList, appHelper, customer)
            listView!!.setAdapter(adapter)
            // The adapter is built only after the home config loads, because rows need it for
            // unread counts; the first page is requested only once the adapter exists.
            loadPage(pageIndex)
        }
    }

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        appBar?.setTitle("消息列表")
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        listView = findViewById<View>(R.id.listview_conversation) as FPullToRefreListView
        listView!!.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        listView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView?> {

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
                // With nothing loaded yet, pulling up starts again from page 1 instead of asking
                // for a next page.
                pageIndex = if (conversationList.size == 0) 1 else pageIndex + 1
                loadPage(pageIndex)
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
                pageIndex = 1
                loadPage(pageIndex)
            }
        })
        listView!!.setOnItemClickListener(this)
    }

    private fun cancelRequest() {
        request?.let { r ->
            r.cancel()
            request = null
        }
    }

    private fun onConversationsLoaded(list: List<ConversationBean>, page: Int, flag: Int) {
        val lv = listView ?: return
        lv.onRefreshComplete()
        // Pull-up paging is enabled only while the latest response had items; an empty result
        // leaves only pull-down refresh.
        if (list.size > 0) {
            lv.setMode(PullToRefreshBase.Mode.BOTH)
        } else {
            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        }
        // A later page that comes back with flag 0 only shows the no-more toast and leaves the
        // current list untouched.
        if (flag == 0 && page > 1) {
            ToastUtils.showToast(this, "已经没有更多内容了")
            return
        }
        // The result replaces the whole list rather than being appended to it.
        conversationList.clear()
        conversationList.addAll(list)
        appBar?.setTitle("消息列表 (" + conversationList.size + ")")
        adapter!!.notifyDataSetChanged()
    }

    protected fun loadPage(page: Int) {
        // Page 1 starts with no origin data; later pages hand over the current list with the
        // request.
        if (page == 1) {
            loadConversations(page, null)
        } else {
            loadConversations(page, conversationList)
        }
    }

    private fun loadConversations(page: Int, originData: List<ConversationBean>?) {
        // Any request still running is cancelled so only one is outstanding at a time.
        cancelRequest()
        request = NetRequest(this,
            originData,
            object : NetCallbacks.NetCallback {
                override fun onStart(connection: Any?) {}

                override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                    if (connection is NetRequest) {
                        onConversationsLoaded(connection.resultList,
                            connection.resultPage, connection.resultFlag)
                    }
                }

                override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                    if (pageIndex > 1) pageIndex--
                    showErrorAndStopRefresh(code?.message)
                }
            })
        request!!.setDelay(500)
        request!!.execute(page)
    }

    private fun showErrorAndStopRefresh(message: String?) {
        ToastUtils.showToast(this, message)
        listView?.onRefreshComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_conversationlist)
        initView()
        initData()
        appHelper.chatManager.addUnreadListener(this)
    }

    override fun onDestroy() {
        // The pending request is dropped before the list view is released.
        cancelRequest()
        appHelper.chatManager.removeUnreadListener(this)
        listView?.release()
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var conversation: ConversationBean? = null
        // Row positions run one ahead of the adapter's items. On an empty list the placeholder
        // maps to index 0, which fails the bound check, so nothing opens.
        val index = position - 1
        if (index < conversationList.size) {
            conversation = conversationList[index]
        }
        if (conversation != null) {
            val intent = ChatIntent(conversation.conversationId,
                conversation.avatar,
                conversation.avatar + " " + conversation.lastMessage)
            // Only the first order entry feeds the chat intent's order count and type.
            if (conversation.orders.isNotEmpty()) {
                val orderBean: ConversationOrderBean = conversation.orders[0]
                intent.orderCount = orderBean.count
                intent.orderType = orderBean.type
            }
            intent.setConversation(conversation)
            appHelper.chatManager.openChat(this, intent)
        }
        // Rows are redrawn so the red dots follow the current unread counts.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Any conversation's unread change redraws every row; the id and count are not used.
     */
    override fun onUnreadChanged(cID: String?, count: Int) {
        adapter?.notifyDataSetChanged()
    }

    private class ConversationAdapter(
        private val context: ConversationListActivity,
        private val chatList: List<ConversationBean>,
        private val appInstance: AppInstance,
        private val config: HomeConfigBean?) : BaseAdapter() {
        /**
         * An empty list still reports one row, which shows the placeholder.
         */
        override fun getCount(): Int {
            return if (chatList.isEmpty()) 1 else chatList.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Type 0 is the placeholder and type 1 a conversation row, so a recycled view is only
         * reused within its own type.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (chatList.isEmpty()) 0 else 1
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            when (getItemViewType(position)) {
                0 -> {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_empty, null)
                        (convertView.findViewById<View>(R.id.empty_icon) as ImageView).setImageResource(R.drawable.icon_running_msg_empty)
                        (convertView.findViewById<View>(R.id.empty_content) as TextView).text = "暂无跑男消息"
                    }
                    // The placeholder is stretched to the list's height, rechecked on each bind
                    // because the parent's height can change.
                    if (parent != null && convertView!!.height != parent.height) {
                        convertView.setLayoutParams(AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            parent.height))
                    }
                }

                1 -> {
                    // A view without a tag is inflated afresh instead of being reused.
                    if (convertView == null || convertView.tag == null) {
                        convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_conversationlist, parent, false)
                    }
                    val data = chatList[position]
                    val imageView = ViewHolderUtil.findView(convertView, R.id.iv_head) as CircleImageView
                    // The name field is loaded as the head image; an empty one shows the default
                    // head.
                    if (TextUtils.isEmpty(data.name)) {
                        imageView.setImageResource(R.drawable.man_default_head_icon)
                    } else {
                        ImageLoader.with(context).load(imageView, data.name)
                    }

                    //红点
                    var imageView1 = ViewHolderUtil.findView(convertView, R.id.iv_redlabel) as ImageView
                    if (data.unreadCount > 0) {
                        imageView1.visibility = View.VISIBLE
                    } else {
                        imageView1.visibility = View.GONE
                    }
                    val textView = ViewHolderUtil.findView(convertView, R.id.tv_name) as TextView

                    //昵称
                    textView.text = data.avatar
                    val textView1 = ViewHolderUtil.findView(convertView, R.id.tv_number) as TextView
                    if (!TextUtils.isEmpty(data.lastMessage)) {
                        textView1.text = data.lastMessage
                        textView1.visibility = View.VISIBLE
                    } else {
                        textView1.visibility = View.GONE
                    }
                    // The chat manager's unread count decides the red dot in the end, overriding
                    // the unreadCount setting above.
                    imageView1 = ViewHolderUtil.findView(convertView, R.id.iv_redlabel) as ImageView
                    if (appInstance.chatManager.countUnread(data.conversationId, config) > 0) {
                        imageView1.visibility = View.VISIBLE
                    } else {
                        imageView1.visibility = View.GONE
                    }
                }
            }
            // Both branches have assigned convertView by this point.
            return convertView!!
        }

    }

}
