/*
 * Shows a full-screen order search screen with two panes that swap places: a list of saved search
 * keywords, and an order list that is searched by the keyword in the edit box. The pane shown
 * depends on the input. Submitting from the keyboard, tapping a history row, or changing the tab
 * while text is present runs searchOrders, which shows the order pane and saves the keyword to
 * HistoryStore. Clearing the text shows the history pane again, reloaded from the store. A
 * broadcast receiver, active from onCreate to onDestroy, removes deleted or invalidated orders
 * from the loaded results.
 */
package com.milanix.paotui.customer.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alvirel.dialog.CommonDialog
import com.alvirel.common.ViewHolderUtil
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.acom.HistoryStore
import com.milanix.paotui.customer.view.OrderListFlowListView
import com.milanix.paotui.customer.view.OrderListView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.myorder.view.OrderSearchTabView

class SearchHistoryActivity : BaseActivity(), View.OnClickListener {
    private var searchEdit: EditText? = null
    private var cancelView: View? = null
    private var orderListView: View? = null
    private var searchHistoryView: View? = null
    private var phoneList: ListView? = null
    private var delPhoneHistoryView: View? = null
    private var searchPanel: View? = null

    private var orderList: OrderListView? = null
    private var historyStore: HistoryStore? = null
    private var searchTabView: OrderSearchTabView? = null
    private var callbackReceiver: CallbackReceiver? = null

    /**
     * Current search type, 1 to 4, copied into the order list on each search; starts at 1,
     * matching tab 0 selected in initViews.
     */
    private var selectType = 1
    /**
     * Tab position maps by index to a search type, so position 2 gives type 3; tabTitles must keep
     * the same order and length.
     */
    private val selectTypeList = arrayListOf(1, 2, 3, 4)
    private val tabTitles = arrayListOf("电话", "地址", "备注", "姓名")

    /**
     * 搜索历史
     */
    private val historyList = ArrayList<String>()

    /**
     * An empty history still yields one row, a placeholder of view type 0, so the list never
     * renders blank.
     */
    private val adapter = object : BaseAdapter() {
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            // The type depends only on whether history is empty, not on position, so all rows
            // share one type at any time.
            return if (historyList.size == 0) 0 else 1
        }

        override fun getCount(): Int {
            return when {
                historyList.size == 0 -> 1
                else -> historyList.size
            }
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return when (getItemViewType(position)) {
                0 -> {
                    val view: View = if (convertView == null) {
                        LayoutInflater.from(this@SearchHistoryActivity).inflate(R.layout.empty_search_history_view, null)
                    } else {
                        convertView
                    }
                    parent?.let {
                        // Stretches the placeholder to the list's own height so the empty message
                        // fills the visible area.
                        if (view.height != it.height) {
                            view.layoutParams = AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, it.height)
                        }
                    }
                    view
                }
                1 -> {
                    // A recycled view with no tag is inflated again instead of reused.
                    val view: View = if (convertView == null || convertView.tag == null) {
                        LayoutInflater.from(this@SearchHistoryActivity).inflate(R.layout.search_phone_item, null)
                    } else {
                        convertView
                    }
                    bindItem(view, position)
                    view
                }
                else -> View(this@SearchHistoryActivity)
            }
        }

        private fun bindItem(view: View, position: Int) {
            val textView = ViewHolderUtil.findView(view, R.id.phone) as TextView
            textView.text = historyList[position]
        }
    }

    /**
     * Button index 1 clears all stored keywords. Any other button only closes the dialog.
     */
    private fun showClearConfirm() {
        val confirmDialog = CommonDialog(this, 0)
        confirmDialog.setMessage("是否删除此历史记录？")
        confirmDialog.buttonText = "确定"
        confirmDialog.cancelText = "取消"
        confirmDialog.setOnDialogClickListener { d, which ->
            if (which == 1) {
                clearHistory()
            }
            d.dismiss()
        }
        confirmDialog.show()
    }

    /**
     * Clears both the persistent store and the in-memory copy, then hides the panel because the
     * list is now empty.
     */
    private fun clearHistory() {
        historyStore!!.clearAll()
        historyList.clear()
        refreshHistoryView()
    }

    private fun initViews() {
        searchEdit = findViewById(R.id.search_edit)
        searchEdit!!.let { e ->
            e.addTextChangedListener(object : TextWatcher {
                // Holds the text from before each edit so afterTextChanged can skip calls where
                // the content did not change.
                private var lastText = ""
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    lastText = s?.toString() ?: ""
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s == null) {
                        return
                    }
                    if (s.toString() == lastText) {
                        return
                    }

                    try {
                        // Keeps the cursor at the end after every real change, including text set
                        // by tapping a history row.
                        e.setSelection(e.text.toString().length)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    // An emptied box returns to history. It reloads keywords from the store, so
                    // keywords saved by searches since the last load show up here. It also drops
                    // the order results.
                    if (TextUtils.isEmpty(s.toString())) {
                        switchListVisibility(1)
                        historyList.clear()
                        historyList.addAll(historyStore!!.getKeywords())
                        refreshHistoryView()

                        orderList!!.clearAdapter()
                        orderList!!.notifyDataChanged()
                    }
                }
            })

            // The search action is consumed even when orderList is null, in which case nothing is
            // searched.
            e.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    orderList?.let {
                        searchOrders()
                        hideKeyboard2()
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
        }

        cancelView = findViewById<View>(R.id.cancel)
        cancelView!!.setOnClickListener(this)
        orderListView = findViewById(R.id.order_list_view)
        searchHistoryView = findViewById(R.id.search_history_view)
        searchPanel = findViewById(R.id.search_panel)

        // Configures the order list for search mode. It starts with type 1, the phone type, in
        // line with selectType.
        orderList = (orderListView as OrderListView).apply {
            setSearchOrder(true)
            setSearchType(1)
            mType = 100
            selectType = this@SearchHistoryActivity.selectType
            setHideOperateView(true)
        }

        val listScrollListener = object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                hideKeyboard2()
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        }
        // Scrolling either list hides the soft keyboard, so results are not covered while the user
        // browses them.
        orderList!!.setChangeStateCallBack(object : OrderListFlowListView.ChangeStateListener {
            override fun onStateChanged(view: AbsListView?, currentState: Int) {
                hideKeyboard2()
            }
        })

        searchTabView = findViewById<OrderSearchTabView?>(R.id.search_tab_view)?.also { tabView ->
            tabView.setSelectTab(0)
            tabView.setTabs(tabTitles, object : OrderSearchTabView.OnTabSelectListener {
                override fun onTabSelected(position: Int) {
                    // Ignores positions outside the four mapped types.
                    if (position < 0 || position >= selectTypeList.size) {
                        return
                    }
                    selectType = selectTypeList[position]
                    updateSearchHint()
                    // Changing the tab only re-runs the search when there is a keyword. With an
                    // empty box it just changes the hint.
                    val hasText = searchEdit?.text?.toString()?.isNotEmpty() ?: false
                    if (hasText) {
                        searchOrders()
                    }
                }
            })
        }

        delPhoneHistoryView = findViewById<View>(R.id.del_phone_history).apply {
            setOnClickListener(this@SearchHistoryActivity)
        }

        phoneList = findViewById<ListView>(R.id.phone_list).apply {
            setOnScrollListener(listScrollListener)
            adapter = this@SearchHistoryActivity.adapter
            setOnItemClickListener { _, _, position, _ ->
                hideKeyboard2()
                // With no history the only row is the placeholder, so taps on it are ignored.
                if (historyList.size == 0) return@setOnItemClickListener

                // setText fires the TextWatcher, but the text is not empty, so the watcher does
                // not switch back to history before the search.
                val phone = if (position < historyList.size) historyList[position] else ""
                searchEdit!!.setText(phone)
                searchOrders()
                val editable = searchEdit!!.editableText
                editable?.let {
                    try {
                        Selection.setSelection(it, it.length)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        updateSearchHint()
    }

    /**
     * Must run after initViews, because switchListVisibility dereferences the pane views. It also
     * creates historyStore, which the watcher and searchOrders need.
     */
    private fun loadHistory() {
        switchListVisibility(1)
        historyStore = HistoryStore(this)
        historyList.addAll(historyStore!!.getKeywords())
        refreshHistoryView()
    }

    /**
     * Flow: clear the previous key, show the order pane, pass the keyword and type, reset paging
     * to the first page, and trigger a pull-from-start refresh. An empty keyword still refreshes
     * but is not saved.
     */
    private fun searchOrders() {
        orderList?.clearSearchKey()
        switchListVisibility(0)
        val note = searchEdit!!.text.toString()
        orderList!!.apply {
            selectNote = note
            selectType = this@SearchHistoryActivity.selectType
            resetPageIndex()
            setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            setRefreshing()
        }
        if (!TextUtils.isEmpty(note)) {
            // Saving updates only the store. historyList stays as it is until the box is cleared
            // or the activity restarts.
            historyStore!!.saveKeyword(note)
        }
    }

    /**
     * The panel holding the history list is hidden when there are no keywords, and the adapter is
     * told to redraw in both cases.
     */
    private fun refreshHistoryView() {
        if (historyList.size == 0) {
            searchPanel?.visibility = View.GONE
        } else {
            searchPanel?.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    private fun setWindowFullSize() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun updateSearchHint() {
        // Any type outside 2 to 4 falls back to the same hint as type 1.
        val hint = when (selectType) {
            2 -> "输入地址搜索"
            3 -> "输入订单备注关键词搜索"
            4 -> "输入收件人/跑男姓名搜索"
            1 -> "输入收件人电话搜索"
            else -> "输入收件人电话搜索"
        }
        searchEdit?.hint = hint
    }

    /**
     * 0 shows the orders. Any other value shows the history. INVISIBLE rather than GONE keeps both
     * panes laid out.
     */
    protected fun switchListVisibility(type: Int) {
        if (type == 0) {
            orderListView!!.visibility = View.VISIBLE
            searchHistoryView!!.visibility = View.INVISIBLE
        } else {
            orderListView!!.visibility = View.INVISIBLE
            searchHistoryView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the live backing list, so changes made by callers show in the adapter after the next
     * refresh.
     */
    fun getHistoryList(): MutableList<String> {
        return historyList
    }

    override fun finish() {
        super.finish()
        // Pairs with the enter animation set in onCreate. The exit uses a fade-out resource with
        // no enter animation.
        overridePendingTransition(0, R.anim.alpha_exit)
    }

    override fun onClick(v: View?) {
        when {
            v === cancelView -> finish()
            v === delPhoneHistoryView -> showClearConfirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the enter animation applies to this activity's opening.
        overridePendingTransition(R.anim.alpha_enter, 0)
        super.onCreate(savedInstanceState)
        // The receiver is registered before any view exists, but it only touches orderList through
        // null checks, so a broadcast arriving early does nothing.
        registerOrderReceiver()
        setContentView(R.layout.activity_order_search)
        setWindowFullSize()
        initViews()
        loadHistory()
    }

    override fun onDestroy() {
        // Unregisters the same receiver instance created in registerOrderReceiver, so the two
        // calls must stay paired.
        unregisterOrderReceiver()
        super.onDestroy()
    }

    private fun registerOrderReceiver() {
        callbackReceiver = CallbackReceiver()
        val filter = IntentFilter().apply {
            addAction("orderdetail.invalid.order.action")
            addAction("orderdetail.delete.order.action")
            addAction("orderreward.delete.order.action")
            addAction("orderlist.delete.order.action")
        }
        ToastUtils.broadcastHelper.register(this, callbackReceiver, filter)
    }

    private fun unregisterOrderReceiver() {
        ToastUtils.broadcastHelper.unregister(this, callbackReceiver)
    }

    /**
     * All four actions have the same effect: removing the order named by the "orderID" extra from
     * the current results.
     */
    inner class CallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val action = intent.action
            val orderId = intent.getStringExtra("orderID")
            when (action) {
                "orderdetail.delete.order.action",
                "orderlist.delete.order.action",
                "orderreward.delete.order.action" -> {
                    removeOrderById(orderId)
                }
                "orderdetail.invalid.order.action" -> {
                    removeOrderById(orderId)
                }
            }
        }
    }

    /**
     * Removes only the first order whose id equals orderId. TextUtils.equals treats two nulls as
     * equal, so a missing extra would match an order with a null id. It returns silently when
     * results are not loaded or nothing matches.
     */
    private fun removeOrderById(orderId: String?) {
        val listView = orderList ?: return
        val datas = listView.datas ?: return
        if (datas.size <= 0) return
        val target = datas.firstOrNull {
            TextUtils.equals(it.getOrderId(), orderId)
        } ?: return
        datas.remove(target)
        // Tells the list to redraw after the removal from its backing data, so the deleted order
        // disappears without a new search.
        listView.notifyDataChanged()
    }
}
