/*
 * Loads pages of orders into an OrderListAdapter and drives pull-to-refresh paging over them.
 * Pull-down and searchByNote restart at page one, pull-up advances pageindex while the adapter
 * holds rows, and getData replaces any running OrderListRequest with a new one built from the
 * page, type, filters and keyword. OnNetListener passes results to onDataLoaded, which clears the
 * adapter on page one, appends rows and switches the pull mode; on failure it steps the page back.
 * Item clicks and adapter operations go to OrderListFunction, whose search and refresh callbacks
 * come back into this view.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.OrderListFunction
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.asyn.net.OrderListRequest
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.req.OrderListItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.myorder.bean.OrderDetailBean
import params.OrderListRequestParams

/**
 * 订单列表视图，封装加载数据的逻辑
 *
 */
class OrderListView : OrderListFlowListView, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * At most one request is kept; getData and onDestroy cancel it before replacing or dropping
     * it.
     */
    private var mNetTask: OrderListRequest? = null
    var mOrderListFunction: OrderListFunction? = null
    private var mKeyword: String? = null
    /**
     * When non-empty, mSearchKey is sent instead of mKeyword; only mKeyword is passed to the
     * adapter.
     */
    private var mSearchKey: String? = null
    /**
     * Page number starting at 1: reset by pull-down, search and reload, raised by pull-up, and
     * stepped back by a failed load past page one.
     */
    var pageindex: Int = 1
    /**
     * Only type 3 reports the total count after page one loads.
     */
    var mType: Int = 3
    var selectType = 0
    private var mSearchOrder = false
    var mUpdateTotalNum: OnTotalNumUpdateListener? = null
    interface OnTotalNumUpdateListener {
        fun onTotalNumUpdate(keyword: String?, orderType: Int)
    }

    var mAdapter: OrderListAdapter? = null
    var mContext: Context? = null
    var selectNote = ""

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        // The same callback goes to OrderListFunction and to the adapter: operations reach operate
        // only with a non-null item, searches run searchByNote, and refreshes act like a
        // pull-down.
        val functionListener: OrderListFunction.Callback = object : OrderListFunction.Callback {

            override fun onOperate(position: Int, item: OrderListItem?, itemBean: OrderDetailBean) {
                if (item != null) {
                    mOrderListFunction?.operate(position, item, itemBean)
                }
            }

            override fun onSearch(searchValue: String?) {
                this@OrderListView.searchByNote(searchValue)
            }

            override fun onRefresh() {
                this@OrderListView.onPullDownToRefresh(null)
            }
        }
        // mContext must be set before the two calls below, which dereference it with !!.
        mContext = context
        bindOrderListFunction(functionListener)
        setupAdapter(functionListener)
    }

    /**
     * 描述: 绑定订单列表的方法
     *
     * @param bName
     */
    private fun bindOrderListFunction(bName: OrderListFunction.Callback?) {
        mOrderListFunction = OrderListFunction(
            mContext!!
        )
        mOrderListFunction?.setCallback(bName)
    }

    /**
     * 描述: 加载数据
     */
    fun getData() {
        cancelRequest()
        mNetTask = OrderListRequest(context, OnNetListener(this))
        // Each request asks for page pageindex with 20 rows per page, plus the current mType,
        // selectType and selectNote.
        val request = OrderListRequestParams(
            pageindex,
            20,
            mType,
            100,
            selectType,
            selectNote
        )
        if (!TextUtils.isEmpty(mSearchKey)) {
            request.setKeyword(mSearchKey)
        } else {
            request.setKeyword(mKeyword)
        }
        mNetTask?.startRequest(request)
    }

    /**
     * 描述:处理加载数据结果 数据添加到adapter中
     */
    private fun onDataLoaded(
        array: List<OrderListItem?>?,
        totalNum: String?,
        cityName: String?,
        couponName: String?
    ) {
        var mode: PullToRefreshBase.Mode = PullToRefreshBase.Mode.BOTH
        onRefreshComplete()
        // The list is cleared only for page one. On later pages new rows are appended to what the
        // adapter already holds.
        if (pageindex == 1) {
            clearAdapter()
        }
        // A non-empty page enables both pull directions. An empty one allows only pull-down, so
        // paging stops until a refresh, and past page one a toast reports that nothing more
        // exists.
        if (array != null && array.size > 0) {
            mode = PullToRefreshBase.Mode.BOTH
        } else {
            if (pageindex != 1) {
                ToastUtils.showToast(mContext, "已经没有更多内容了")
            }
            mode = PullToRefreshBase.Mode.PULL_FROM_START
        }
        mode?.let {extendMode ->
            setMode(
                extendMode
            )
        }
        updateAdapterData(array, cityName, couponName)
        // lastText is reset whenever the list ends up empty, as pull-down also does.
        if (datas != null && datas!!.isEmpty()) {
            lastText = null
        }
        notifyDataChanged()
        // totalNum is never null here, since OnNetListener turns a missing total into "0".
        if (mType == 3 && pageindex == 1) {
            if (mUpdateTotalNum != null) {
                // 更新总数
                mUpdateTotalNum?.onTotalNumUpdate(totalNum, mType)
            }
        }
    }

    /**
     * 把加载结果交给adapter
     */
    private fun updateAdapterData(
        array: List<OrderListItem?>?,
        cityName: String?,
        couponName: String?
    ) {
        mAdapter?.addDatas(array)
        mAdapter?.setKeyword(mKeyword)
        mAdapter?.setCityName(cityName)
        mAdapter?.setCouponName(couponName)
    }

    /**
     * 通知数量变更
     */
    private fun broadcastOrderNumChange() {
        val intent = Intent("order_num_change")
        ToastUtils.sendLocalBroadcast(mContext, intent)
    }

    /**
     * Read through the adapter on each access; it is null while no adapter exists, as in edit
     * mode.
     */
    val datas: MutableList<OrderListItem>?
        get() = mAdapter?.getDatas()

    /**
     * 通知数据变化
     */
    fun notifyDataChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 描述:初始化adapter
     *
     */
    private fun setupAdapter(listener: OrderListFunction.Callback) {
        // In edit mode no adapter or listeners are installed, so mAdapter stays null.
        if (isInEditMode) {
            return
        }
        mAdapter = OrderListAdapter(mContext!!, 0)
        mAdapter?.setCallback(listener)
        setAdapter(mAdapter)
        // Only pull-down is allowed until a load returns rows.
        mode = PullToRefreshBase.Mode.PULL_FROM_START
        setOnRefreshListener(this)
        setOnItemClickListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // Header views are subtracted to get the adapter index. Item type 0 goes to
            // handleItemClick and any other type to handleSpecialItemClick. Any exception,
            // including one from a null item, is caught and printed.
            val lvPosition = position - refreshableView.headerViewsCount
            val data: OrderListItem? = mAdapter!!.getOrderItem(lvPosition)
            if (data!!.getItemType() == 0) {
                mOrderListFunction?.handleItemClick(data)
                return
            }
            mOrderListFunction?.handleSpecialItemClick(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Clearing the search key means a pull-down returns to the plain keyword listing.
        clearSearchKey()
        // 从第一页开始
        resetPageIndex()
        lastText = null
        getData()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // With an empty adapter, a pull-up reloads page one instead of requesting page 2.
        if (mAdapter!!.count > 0) {
            pageindex++
        } else {
            resetPageIndex()
        }
        getData()
    }

    /**
     * 取消当前的网络加载
     */
    private fun cancelRequest() {
        if (mNetTask != null) {
            mNetTask?.cancel()
            mNetTask = null
        }
    }

    /**
     * 清空列表中的数据
     */
    fun clearAdapter() {
        mAdapter?.clearData()
    }

    /**
     * 描述:设置搜索关键字
     *
     * @param keyword
     */
    fun setKeyword(keyword: String?) {
        mKeyword = keyword
        clearSearchKey()
    }

    /**
     * 清空搜索关键字
     */
    fun clearSearchKey() {
        mSearchKey = null
    }

    override fun onDestroy() {
        // The request is cancelled before OrderListFunction and the parent are released.
        cancelRequest()
        mOrderListFunction?.onDestroy()
        super.onDestroy()
    }

    /**
     * 更新item对应的数据,优惠券和付款状态
     *
     * @param orderId
     */
    fun updateOrderItem(orderId: String?, model: OrderModel?) {
        // Only the first row with a matching order id is changed. The coupon amount is stored as
        // its string form, and no match leaves the list untouched.
        if (datas != null && model != null) {
            val count = datas!!.size
            for (i in 0 until count) {
                val item: OrderListItem = datas!![i]
                if (TextUtils.equals(
                        item.getOrderId(),
                        orderId
                    )
                ) {
                    item.setCouponAmount(model.couponAmount.toString())
                    item.setPayStatus(model.payStatus)
                    mAdapter!!.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * 删除指定的订单
     *
     * @param orderId
     */
    fun removeOrderItem(orderId: String?) {
        if (datas != null) {
            val count = datas!!.size
            for (i in 0 until count) {
                if ((TextUtils.equals(
                        datas!![i].getOrderId(),
                        orderId
                    ))
                ) {
                    // The break right after removeAt is required: count was taken before the
                    // removal, so continuing would index past the new end.
                    datas!!.removeAt(i)
                    mAdapter!!.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * 设置订单列表页面是否显示订单操作按钮
     *
     * @param hideOperateView
     */
    fun setHideOperateView(hideOperateView: Boolean) {
        this.mAdapter?.setHideOperateView(hideOperateView)
    }

    /**
     * 描述:重置页码
     */
    fun resetPageIndex() {
        pageindex = 1
    }

    /**
     * 描述：搜索类型
     *
     * @param searchType
     */
    fun setSearchType(searchType: Int) {
        if (mAdapter != null) {
            mAdapter?.setSearchType(searchType)
        }
    }

    fun setSearchOrder(searchOrder: Boolean) {
        mSearchOrder = searchOrder
    }

    /**
     * 描述:设置总数更新监听
     *
     * @param listener
     */
    fun setUpdateTotalNum(listener: OnTotalNumUpdateListener?) {
        mUpdateTotalNum = listener
    }


    /**
     * 描述:重新加载数据
     */
    fun reload() {
        onRefreshComplete()
        prepareReload()
        resetPageIndex()
        // After ending any refresh and resetting to page one, setRefreshing is posted to the main
        // looper 400 ms later.
        val handler = Handler(Looper.getMainLooper())
        val callback = this
        handler.postDelayed(Runnable { callback.setRefreshing() }, 400)
    }


    fun searchByNote(note: String?) {
        // The search key stays in effect for later pull-up pages until pull-down or setKeyword
        // clears it.
        mSearchKey = note
        resetPageIndex()
        getData()
    }

    /**
     * 网络请求回调
     */
    private class OnNetListener  :
        NetCallbacks.NetCallback {

        private var mTarget: OrderListView? = null

        override fun onStart(connection: Any?) {
        }

        constructor(target: OrderListView?){
            mTarget = target
        }

        override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
            // Only OrderListRequest results are handled; the order-count broadcast goes out before
            // the rows are applied.
            if (connection is OrderListRequest) {
                val task = connection
                mTarget?.let { it.broadcastOrderNumChange() }
                mTarget?.let { it.onDataLoaded(
                    task.getOrderList(),
                    task.getTotalNum() ?: "0",
                    task.getCityName(),
                    task.getCouponName()
                ) }
            }
        }

        /**
         * On failure a toast is shown, the refresh ends and a page advanced past one is stepped
         * back; the pull mode keeps its value.
         */
        override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
            ToastUtils.showToast(
                mTarget?.getContext(),
                code?.message
            )
            mTarget?.let { if (it.pageindex > 1) it.pageindex-- }
            mTarget?.onRefreshComplete()
        }

    }
}
