/*
 * A pull-to-refresh list that runs keyword address searches through a lazily built
 * AddressSearchProcess and shows the results in a SearchAddressAdapter. setSearchParam must run
 * before any search, because it creates the adapter and the PullRefreshListener that the other
 * methods dereference with !!. Pulling down calls refreshData(false), which resets the page
 * counter and searches again. Pulling up increments that counter, which the process reads as its
 * page index, then searches. Results return through onResult or onPageResult, which rewrite the
 * adapter items, switch pull modes, show or hide a report-address footer, and report counts to the
 * SearchAddressCallback.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.sql.UserInfoStore
import com.dradevio.address.R
import com.dradevio.adapter.SearchAddressAdapter
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.MapAddressState
import com.dradevio.process.AddressSearchProcess
import com.dradevio.system.app.AppInstance
import finals.view.FPullToRefreListView
import kotlinx.coroutines.runBlocking

open class SearchAddressListView : FPullToRefreListView {

    private var app: AppInstance? = null

    /**
     * Kept from the constructor and used for the adapter, the search process and the city id
     * fallback.
     */
    private var context: Context? = null

    // 底部报错地址布局
    private var footerView: View? = null
    // 搜索数据
    private var searchParam: MapAddressState? = null
    // 定位地址信息
    var locationBean: AddressLocationBean? = null
    // 刷新监听
    private var refreshListener: PullRefreshListener? = null
    // 适配器
    @JvmField
    protected var adapter: SearchAddressAdapter? = null
    /**
     * Created by the first search in getAddressComplexSearchProcess and discarded by
     * resetAndRefresh.
     */
    private var searchProcess: AddressSearchProcess? = null
    private var searchCallback: SearchAddressCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Passes a null location bean, so any earlier locationBean is cleared.
     */
    open fun setSearchParam(param: MapAddressState?) {
        setSearchParam(param, null)
    }

    private fun removeFooterView2() {
        footerView?.let {
            refreshableView.removeFooterView(it)
        }
    }

    fun cancelSearch() {
        searchProcess?.cancel()
    }

    /**
     * The counter is rewound first so that pageIndex() reads 0 on the next search. The mode then
     * allows only pull-down when items exist and is disabled when the list is empty.
     */
    private fun resetSearchState() {
        refreshListener?.resetCount()
        setMode(if (adapter!!.items.size > 0) {
            PullToRefreshBase.Mode.PULL_FROM_START
        } else {
            PullToRefreshBase.Mode.DISABLED
        })
        searchProcess?.reset()
    }

    /**
     * An empty keyword never reaches the process: the list is emptied and the callback gets zero
     * results with the search marked ended.
     */
    private fun doSearch() {
        if (TextUtils.isEmpty(searchString)) {
            adapter!!.clear()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onResultCount(0, true)
            return
        }
        searchCallback?.onSearchStart()
        getAddressComplexSearchProcess().search()
    }

    private fun applyPageResult(
        list: MutableList<SearchResultItem>?,
        noMoreData: Boolean,
        count: Int
    ) {
        onRefreshComplete()
        if (TextUtils.isEmpty(searchString)) {
            adapter!!.clear()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onResultCount(0, true)
        } else {
            // On the first page (count 0) old items are dropped, unless noMoreData is set; later
            // pages append to what is shown.
            if (refreshListener!!.getCount() == 0 && !noMoreData) {
                adapter!!.clear()
            }
            list?.let {
                adapter!!.items.addAll(it)
            }
            // Paging stops at 50 items or when a page brings fewer than 20. For example, 40 items
            // with count 20 gives BOTH with no footer, while 45 items with count 5 shows the
            // footer and allows only pull-down.
            setMode(if (adapter!!.items.size > 0) {
                if (adapter!!.items.size >= 50) {
                    addFooterView2()
                    PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    if (count < 20) {
                        addFooterView2()
                        PullToRefreshBase.Mode.PULL_FROM_START
                    } else {
                        removeFooterView2()
                        PullToRefreshBase.Mode.BOTH
                    }
                }
            } else {
                removeFooterView2()
                PullToRefreshBase.Mode.DISABLED
            })
            searchCallback?.onResultCount(adapter!!.items.size, true)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A refresh result replaces the list only when it has items, so an empty refresh keeps the
     * current rows. That branch reports isSearchEnd as false; a non-refresh result always replaces
     * the list wholesale.
     */
    private fun applyResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean) {
        if (TextUtils.isEmpty(searchString)) {
            onRefreshComplete()
            adapter!!.clear()
            adapter!!.notifyDataSetChanged()
            searchCallback?.onResultCount(0, true)
        } else {
            if (!isRefresh) {
                onRefreshComplete()
                adapter!!.clear()
                list?.let {
                    adapter!!.items.addAll(it)
                }
                setMode(if (adapter!!.items.size > 0) {
                    PullToRefreshBase.Mode.BOTH
                } else {
                    PullToRefreshBase.Mode.DISABLED
                })
                adapter!!.notifyDataSetChanged()
                searchCallback?.onResultCount(adapter!!.items.size, true)
            } else if (list != null && !list.isEmpty()) {
                adapter!!.clear()
                adapter!!.items.addAll(list)
                onRefreshComplete()
                adapter!!.notifyDataSetChanged()
                searchCallback?.onResultCount(adapter!!.items.size, false)
            } else {
                onRefreshComplete()
            }
        }
    }

    /**
     * Built once and reused. The callbacks read searchParam and refreshListener each time they are
     * called, so newer values are picked up. locationBean, however, is captured here and changes
     * only after resetAndRefresh drops the process.
     */
    private fun getAddressComplexSearchProcess(): AddressSearchProcess {
        if (searchProcess == null) {
            searchProcess = AddressSearchProcess(context, object : AddressSearchProcess.Callback {
                override fun userInfo(): UserInfoStore.UserInfoResult? {
                    return searchParam?.userInfo
                }

                override fun endItem(): SearchResultItem? {
                    return searchParam?.completeAddressData?.endItem
                }

                override fun pageIndex(): Int {
                    return refreshListener!!.getCount()
                }

                override fun cityId(): Int {
                    return searchParam?.cityId ?: CustomerGlobal.cityId(context!!)
                }

                override fun keyword(): String {
                    return searchParam?.keyword ?: ""
                }

                override fun homeConfig(): HomeConfigBean {
                    // runBlocking holds the calling thread until the home config has loaded.
                    return runBlocking {
                        app!!.homeConfigLoader.loadHomeConfig(app!!.customerConfig)
                    }
                }

                override fun isSearching(): Boolean {
                    return searchParam?.isSearching ?: false
                }

            }, locationBean)
            searchProcess!!.setResultListener(object : AddressSearchProcess.ResultListener {
                override fun onResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean) {
                    applyResult(list, isRefresh)
                }

                override fun onPageResult(
                    list: MutableList<SearchResultItem>?,
                    noMoreData: Boolean,
                    count: Int
                ) {
                    applyPageResult(list, noMoreData, count)
                }
            })
        }
        return searchProcess!!
    }


    /**
     * Removing first keeps the footer from being added twice. The view is inflated once and
     * reused, and its click listener is rebound on each add.
     */
    private fun addFooterView2() {
        removeFooterView2()
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext())
                .inflate(R.layout.search_address_adapter_item_bottom_view, refreshableView, false)
        }
        footerView!!.findViewById<TextView>(R.id.tv_report_address).setOnClickListener {
            onReportAddressClick(it)
        }
        refreshableView.addFooterView(footerView)
    }

    private fun onReportAddressClick(v: View) {
        searchCallback?.let {
            it.onReportAddress()
        }
    }

    /**
     * cityId and keyword read the searchParam field when they are called. isSearching and
     * isSpecialOrder read the param captured here.
     */
    private fun initAdapter(param: MapAddressState?) {
        adapter = SearchAddressAdapter(context!!, object : SearchAddressAdapter.DataSource() {
            override fun cityId(): Int {
                return searchParam?.cityId ?: CustomerGlobal.cityId(context!!)
            }

            override fun keyword(): String {
                return searchParam?.keyword ?: ""
            }

            override fun isSearching(): Boolean {
                return param?.isSearching ?: false
            }

            override fun isSpecialOrder(): Boolean {
                return param?.completeAddressData?.isSpecialOrder() ?: false
            }
        })
        // Each call installs a new adapter, so a listener set through
        // setOnSearchAddressAdapterListener must be set again after setSearchParam.
        this.setAdapter(adapter)
    }

    /**
     * 设置根据关键字搜索地图地名参数实体对象
     *
     * @param searchParam 实体
     */
    fun setSearchParam(searchParam: MapAddressState?, locationBean: AddressLocationBean?) {
        this.locationBean = locationBean
        initAdapter(searchParam)
        this.searchParam = searchParam
        // A new listener also means the page counter starts again at 0.
        refreshListener = PullRefreshListener(this)
        setOnRefreshListener(refreshListener)
    }

    private fun init(context: Context) {
        this.context = context
        // In the layout editor app stays null, so homeConfig cannot run there.
        if (!isInEditMode) {
            app = AppInstance.getInstance()
        }
        setMode(PullToRefreshBase.Mode.PULL_FROM_START)
    }

    /**
     * When isJudge is true and rows exist, it only triggers the pull-down refresh. Otherwise it
     * searches directly from page 0.
     */
    fun refreshData(isJudge: Boolean) {
        resetSearchState()
        if (adapter!!.items.size > 0 && isJudge) {
            setRefreshing()
        } else {
            doSearch()
        }
    }

    /**
     * Dropping the process makes the next search build a fresh one with the current locationBean.
     */
    fun resetAndRefresh() {
        searchProcess?.release()
        searchProcess = null
        resetSearchState()
        if (adapter!!.items.size > 0) {
            setRefreshing()
        } else {
            doSearch()
        }
    }

    /**
     * The search process is released before the base class runs its own release.
     */
    override fun release() {
        searchProcess?.release()
        super.release()
    }

    fun setOnSearchAddressAdapterListener(listener: SearchAddressAdapter.OnAddressItemListener?) {
        adapter?.setOnItemListener(listener)
    }

    fun setOnSearchAddressCallback(listener: SearchAddressCallback?) {
        searchCallback = listener
    }

    val addressListData: MutableList<SearchResultItem>?
        get() = adapter?.items

    /**
     * An index out of range returns null instead of throwing.
     */
    fun getAddressItem(index: Int): SearchResultItem? {
        if (index >= 0 && index < adapter!!.items.size) {
            return adapter!!.items[index]
        }
        return null
    }

    val searchString: String
        get() = searchParam?.keyword ?: ""

    /**
     * count is the zero-based page index. Pull-up increments it before searching, so the first
     * load-more requests page 1.
     */
    private class PullRefreshListener(val searchView: SearchAddressListView?) :
        PullToRefreshBase.OnRefreshListener2<ListView> {
        private var count = 0

        fun getCount(): Int {
            return count
        }

        fun setCount(count: Int) {
            this.count = count
        }

        fun resetCount() {
            this.count = 0
        }

        /**
         * Passing false always forces a direct search, even when rows are shown.
         */
        override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
            searchView?.refreshData(false)
        }

        override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
            count++
            searchView?.doSearch()
        }

    }

    /**
     * onResultCount gets isSearchEnd false only from a refresh result that has items; every other
     * report passes true.
     */
    interface SearchAddressCallback {
        fun onSearchStart()

        fun onResultCount(count: Int, isSearchEnd: Boolean)

        fun onReportAddress()
    }
}
