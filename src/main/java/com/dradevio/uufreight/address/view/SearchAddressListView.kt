/*
 * Shows address search results in a pull-to-refresh list and pages through them.
 * initWithHelperAndBean has to run before any search, since it creates the page listener and the
 * adapter that later code dereferences with !!. refresh and resetAndSearch reset the page index
 * and pull mode, then start a search. The search is either started directly through doSearch or,
 * when rows are already shown, through setRefreshing. AddressSearchProcess is built lazily and
 * reads keyword, city and page index from the helper and the listener. Its onResult and
 * onPageResult answers go to applyResult and applyPageResult, which fill the adapter, pick the
 * pull mode, toggle the footer and notify SearchAddressCallback.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.adapter.SearchAddressAdapter
import com.dradevio.uufreight.address.process.AddressSearchProcess
import com.dradevio.uufreight.address.process.AddressSearchProcess.SearchDataProvider
import com.dradevio.uufreight.address.process.AddressSearchProcess.SearchResultListener
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.bean.common.AddressLocationBean
import com.dradevio.uufreight.system.app.AppContext
import com.dradevio.uufreight.system.bean.UserPriceRuleItem
import com.dradevio.uufreight.system.global.AppSession
import com.dradevio.uufreight.system.sql.AddressDbHelper.AddressRecord
import com.dradevio.uufreight.ui.xview.FPullToRefreListView
import kotlinx.coroutines.runBlocking
import searchhelper.AddressSelection

/**
 * 地址搜索列表代码
 *
 */
open class SearchAddressListView : FPullToRefreListView {
    /**
     * Created on first use by addressComplexSearchProcess. resetAndSearch sets it back to null, so
     * the next search builds a new one with the current locationBean.
     */
    private var addressProcess: AddressSearchProcess? = null
    private var context: Context? = null
    private var appInstance: AppContext? = null
    private var searchCallback: SearchAddressCallback? = null
    private var refreshListener: PullRefreshListener? = null
    @JvmField
    protected var adapter: SearchAddressAdapter? = null
    var locationBean: AddressLocationBean? = null
    /**
     * The footer is inflated once by addBottomView and then reused, being detached and reattached
     * as needed.
     */
    private var bottomView: View? = null

    private var searchHelper: AddressSelection? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        if (!isInEditMode) {
            appInstance = AppContext.getInstance()
        }
        mode = PullToRefreshBase.Mode.PULL_FROM_START
    }

    /**
     * 移除底部试图
     */
    private fun removeBottomView() {
        if (bottomView != null) {
            refreshableView.removeFooterView(bottomView)
        }
    }

    /**
     * 搜索前的一个重置操作
     */
    private fun resetSearch() {
        refreshListener?.resetPageIndex()
        // Pulling stays possible only while rows are on screen. With an empty list it is disabled
        // until a result chooses a new mode.
        mode = if (adapter!!.dataList.size > 0) {
            PullToRefreshBase.Mode.PULL_FROM_START
        } else {
            PullToRefreshBase.Mode.DISABLED
        }
        addressProcess?.reset()
    }

    /**
     * 正常执行搜索
     */
    private fun doSearch() {
        // An empty keyword never reaches the process: the list is emptied and the callback gets
        // count 0 with complete true.
        if (TextUtils.isEmpty(searchString)) {
            adapter!!.clearData()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onSearchFinish(0, true)
            return
        }
        searchCallback?.onHideKeyboard()
        addressComplexSearchProcess.search()
    }

    private fun applyPageResult(
        resultList: List<SearchResultItem>?,
        clearData: Boolean,
        size: Int
    ) {
        onRefreshComplete()
        if (TextUtils.isEmpty(searchString)) {
            adapter!!.clearData()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onSearchFinish(0, true)
            return
        }
        // 加载更多的情况下，不清空
        if (refreshListener!!.pageIndex == 0 && !clearData) {
            adapter!!.clearData()
        }
        if (resultList != null) {
            adapter!!.dataList.addAll(resultList)
        }
        // The mode depends on the total row count and on size, the count of the latest page. With
        // 50 or more rows, or a page of fewer than 20, the footer is shown and only pull-down is
        // allowed. For example, 40 rows after a 20-row page removes the footer and sets BOTH, so
        // pull-up can ask for the next page.
        val mode: PullToRefreshBase.Mode = if (adapter!!.dataList.size > 0) {
            if (adapter!!.dataList.size >= 50) {
                addBottomView()
                PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                // 没有加载满
                if (size < 20) {
                    addBottomView()
                    PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    removeBottomView()
                    PullToRefreshBase.Mode.BOTH
                }
            }
        } else {
            removeBottomView()
            PullToRefreshBase.Mode.DISABLED
        }
        this.mode = mode
        searchCallback?.onSearchFinish(adapter!!.dataList.size, true)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 搜索完毕后的数据处理
     */
    private fun applyResult(list: List<SearchResultItem>?, clearData: Boolean) {
        if (TextUtils.isEmpty(searchString)) {
            onRefreshComplete()
            adapter!!.clearData()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onSearchFinish(0, true)
            return
        }
        // With clearData false the shown rows are replaced by list, and a non-empty result allows
        // pulling both ways.
        if (!clearData) {
            onRefreshComplete()
            adapter!!.clearData()
            if (list != null) {
                adapter!!.dataList.addAll(list)
            }
            mode = if (adapter!!.dataList.size > 0) {
                PullToRefreshBase.Mode.BOTH
            } else {
                PullToRefreshBase.Mode.DISABLED
            }
            adapter!!.notifyDataSetChanged()
            searchCallback?.onSearchFinish(adapter!!.dataList.size, true)
        } else {
            // With clearData true, a null or empty list leaves the current rows untouched and
            // skips onRefreshComplete.
            if (list == null || list.isEmpty()) {
                return
            }
            adapter!!.clearData()
            adapter!!.dataList.addAll(list)
            onRefreshComplete()
            adapter!!.notifyDataSetChanged()
            // Unlike the other paths, this one reports the count with complete = false.
            searchCallback?.onSearchFinish(adapter!!.dataList.size, false)
        }
    }

    /**
     * Builds the process only once per addressProcess lifetime and hooks its two result callbacks
     * to applyResult and applyPageResult.
     */
    private val addressComplexSearchProcess: AddressSearchProcess
        get() {
            if (addressProcess == null) {
                val searchProvider: SearchDataProvider = object : SearchDataProvider {

                    /**
                     * 地址搜索
                     */
                    override val addressRecord: AddressRecord?
                        get() = searchHelper?.addressRecord()

                    /**
                     * 获取上一个搜索详情
                     */
                    override val selectedItem: SearchResultItem?
                        get() = searchHelper?.completeAddressData?.endItem

                    // This is read at search time, so the increment in onPullUpToRefresh makes the
                    // next doSearch ask for the following page.
                    override val pageIndex: Int
                        get() = refreshListener!!.pageIndex

                    // Falls back to the session city when no helper was given.
                    override val cityId: Int
                        get() = searchHelper?.cityId ?: AppSession.cityId(context!!)

                    override val searchKeyword: String
                        get() = searchHelper?.keyword ?: ""

                    // runBlocking holds the calling thread until the home config has loaded.
                    override fun getUserPriceRuleItem(): UserPriceRuleItem = runBlocking {
                        appInstance!!.homeConfigLoader.loadHomeConfig(appInstance!!.customerConfig)
                    }

                    override fun isLocalSearch(): Boolean = searchHelper?.isSearching ?: false

                }
                // locationBean is captured here. A later change to it only takes effect after
                // resetAndSearch drops this process.
                addressProcess = AddressSearchProcess(
                    context,
                    searchProvider,
                    locationBean
                )
                addressProcess!!.setSearchResultListener(object : SearchResultListener {
                    override fun onResult(list: List<SearchResultItem>?, clearData: Boolean) {
                        applyResult(list, clearData)
                    }

                    override fun onPageResult(list: List<SearchResultItem>?, clearData: Boolean, size: Int) {
                        applyPageResult(list, clearData, size)
                    }

                })
            }
            return addressProcess!!
        }

    private fun addBottomView() {
        // Removing first keeps the footer from being added twice when applyPageResult calls this
        // on successive pages.
        removeBottomView()
        if (bottomView == null) {
            bottomView = LayoutInflater.from(getContext()).inflate(
                R.layout.freight_search_address_adapter_item_bottom_view, refreshableView, false
            )
        }
        val addressTxt: TextView = bottomView!!.findViewById(
            R.id.tv_report_address
        )
        // The click listener is set again on each call and forwards taps to onEscalationClick.
        addressTxt.setOnClickListener(
            OnClickListener {
                if (null != searchCallback) {
                    searchCallback?.onEscalationClick()
                }
            })
        refreshableView.addFooterView(bottomView)
    }

    private fun initAdapter() {
        // The adapter gets the same helper the search provider reads from.
        adapter = SearchAddressAdapter(context!!, searchHelper)
        setAdapter(adapter)
    }

    fun reloadSearch() {
        addressProcess?.reload()
    }

    /**
     * 刷新搜索结果
     */
    fun refresh(value: Boolean) {
        resetSearch()
        // With rows shown and value true, the search starts through setRefreshing instead of
        // doSearch. refresh(false), as the pull-down listener calls it, never takes that branch.
        if (adapter!!.dataList.size > 0 && value) {
            setRefreshing()
        } else {
            doSearch()
        }
    }

    /**
     * 重置搜索结果
     */
    fun resetAndSearch() {
        // Cancelling and dropping the process makes the next search build a new one with the
        // current helper and locationBean.
        addressProcess?.cancel()
        addressProcess = null
        resetSearch()
        if (adapter!!.dataList.size > 0) {
            setRefreshing()
        } else {
            doSearch()
        }
    }

    /** Drops the shown results and any search under way. */
    fun clearResult() {
        // Neither the page index nor the pull mode is reset here; refresh or resetAndSearch does
        // that.
        addressProcess?.cancel()
        adapter?.clearData()
        adapter?.notifyDataSetChanged()
    }

    val addressListData: List<SearchResultItem>?
        get() = adapter?.dataList

    val searchString: String
        get() = searchHelper?.keyword ?: ""

    override fun release() {
        addressProcess?.cancel()
        super.release()
    }

    fun setOnSearchAddressAdapterListener(searchAddressAdapterListener: SearchAddressAdapter.SearchAddressItemListener?) {
        adapter?.setSearchAddressItemListener(searchAddressAdapterListener)
    }

    fun setOnSearchAddressCallback(callback: SearchAddressCallback?) {
        searchCallback = callback
    }

    fun getSearchResultItem(pos: Int): SearchResultItem? {
        // Any position outside 0 until the row count gives null instead of throwing.
        if (pos < 0 || pos >= adapter!!.dataList.size) {
            return null
        }
        return adapter!!.dataList.get(pos)
    }

    /**
     * 初始化搜索关键字
     */
    open fun initWithHelper(helper: AddressSelection?) {
        initWithHelperAndBean(helper, null)
    }

    /**
     * 设置搜索类型和坐标
     */
    fun initWithHelperAndBean(searchHelper: AddressSelection?, location: AddressLocationBean?) {
        this.locationBean = location
        this.searchHelper = searchHelper
        // A new listener is created on each call, so the page index starts again at 0.
        refreshListener = PullRefreshListener(this)
        setOnRefreshListener(refreshListener)
        initAdapter()
    }

    /**
     * 推荐列表刷新的回调接口
     */
    interface SearchAddressCallback {
        fun onSearchFinish(count: Int, complete: Boolean)
        fun onEscalationClick()
        fun onHideKeyboard()
    }

    private class PullRefreshListener(view: SearchAddressListView?) : PullToRefreshBase.OnRefreshListener2<ListView> {

        /**
         * Null is allowed, in which case both pull callbacks do nothing.
         */
        val view: SearchAddressListView?

        //分页请求index
        var pageIndex = 0

        init {
            this.view = view
        }

        /**
         * 重置分页请求index
         */
        fun resetPageIndex() {
            pageIndex = 0
        }

        /**
         * The increment comes before doSearch so the provider's pageIndex already points at the
         * next page.
         */
        override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
            //加载更多
            pageIndex++
            view?.doSearch()
        }

        /**
         * Pull-down restarts from page 0 through refresh, which resets the index and searches
         * directly.
         */
        override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
            //刷新
            view?.refresh(false)
        }
    }
}
