/*
 * Pages through nearby store results for given keywords and a location in a pull-to-refresh list
 * that shows a full-height empty placeholder, store rows, or a trailing footer row. search and
 * pull-down reset currentPage to 0 before requesting, and pull-up advances it. Each response
 * arrives in updateList, which replaces or appends items, ends the refresh animation and turns
 * pull-up off once currentPage equals maxPage. The adapter reads items, currentPage and maxPage
 * directly, so its row count and view types follow that shared state.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import cmbapi.R

import com.baidu.mapapi.model.LatLng
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.poi.PoiNearbyRequest
import com.dradevio.process.PoiNearbyStoresProcess

import finals.view.EmptyPageView
import finals.view.FPullToRefreListView

class NearRecommendListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FPullToRefreListView(context, attrs), PullToRefreshBase.OnRefreshListener2<ListView> {

    private var location: LatLng? = null
    private var keywords: List<String>? = null

    private var viewContext: Context? = null
    private var adapter: RecommendAdapter? = null
    private val items = ArrayList<SearchResultItem>()

    /**
     * Zero-based page index sent as pageIndex; with maxPage 2, pages 0, 1 and 2 can be loaded
     * before pull-up is turned off.
     */
    var currentPage = 0
    var maxPage = 2
    private var addressPoiNearbyStoresProcess: PoiNearbyStoresProcess? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.viewContext = context
        adapter = RecommendAdapter()
        setAdapter(adapter)
        // BOTH allows pull-down, which reloads page 0, and pull-up, which requests the next page.
        mode = PullToRefreshBase.Mode.BOTH
        setPullToRefreshOverScrollEnabled(false)
        setShowIndicator(false)
        refreshableView.setSelector(R.color.transparent)
        setOnRefreshListener(this)
    }

    /**
     * 请求周边门店
     */
    private fun requestPoiNearby() {
        val request = PoiNearbyRequest()
        // request.location is left unset when no location has been given.
        if (location != null) {
            request.location = location!!
        }
        request.keywords = keywords
        // Every page asks for up to 20 stores within radius 5000.
        request.radius = 5000
        request.pageSize = 20
        request.pageIndex = currentPage
        getPoiNearbyStoresProcess().request(request)
    }

    private fun getPoiNearbyStoresProcess(): PoiNearbyStoresProcess {
        // Created once and reused, so a single listener receives the result of every page request.
        if (addressPoiNearbyStoresProcess == null) {
            addressPoiNearbyStoresProcess = PoiNearbyStoresProcess(context, null)
            addressPoiNearbyStoresProcess!!.setOnNearbyStoresListener(
                object : PoiNearbyStoresProcess.OnNearbyStoresListener {
                    override fun onNearbyStoresResult(resultList: List<SearchResultItem>?) {
                        updateList(resultList)
                    }
                })
        }
        return addressPoiNearbyStoresProcess!!
    }

    private fun updateList(resultList: List<SearchResultItem>?) {
        // A page-0 result replaces the list and later pages append; for example, 20 stores from
        // page 0 plus 20 from page 1 leave 40 items.
        if (currentPage == 0) {
            items.clear()
        }
        onRefreshComplete()
        // Pull-up is disabled only on equality: with maxPage 2, once page 2's result arrives only
        // pull-down remains, and a later page-0 result restores BOTH.
        if (maxPage == currentPage) {
            mode = PullToRefreshBase.Mode.PULL_FROM_START
        } else {
            mode = PullToRefreshBase.Mode.BOTH
        }
        // A null result still ends the refresh and notifies the adapter, leaving items as they
        // were, or empty if this was page 0.
        if (resultList != null) {
            items.addAll(resultList)
        }
        if (null != adapter) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // With no items loaded, pull-up requests page 0 again instead of moving on to page 1.
        if (items.size == 0) {
            currentPage = 0
        } else {
            currentPage++
        }
        requestPoiNearby()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        currentPage = 0
        requestPoiNearby()
    }

    /**
     * Returns null for positions past the items, such as the placeholder or footer row.
     */
    fun getResultItem(position: Int): SearchResultItem? {
        return if (position < items.size) {
            items[position]
        } else null
    }

    fun search(kw: List<String>?, location: LatLng?) {
        this.location = location
        keywords = kw
        currentPage = 0
        requestPoiNearby()
    }

    private inner class RecommendAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // An empty list shows one placeholder row; on the last page a footer row follows the
            // items, so 45 items at maxPage give 46 rows.
            return if (0 == items.size) {
                1
            } else {
                if (maxPage == currentPage) items.size + 1 else items.size
            }
        }

        override fun getItem(position: Int): Any {
            return if (0 == items.size) {
                position
            } else items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getViewTypeCount(): Int {
            return 3
        }

        /**
         * Type 0 is the empty placeholder, 1 a store row, and 2 the footer at position items.size.
         */
        override fun getItemViewType(position: Int): Int {
            return if (0 == items.size) {
                0
            } else {
                if (position < items.size) 1 else 2
            }
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var rootView = convertView
            when (getItemViewType(position)) {
                0 -> {
                    if (rootView == null) {
                        rootView = LayoutInflater.from(viewContext)
                            .inflate(
                                com.dradevio.ui.R.layout.empty_common_address_list_view,
                                null
                            )
                        if (rootView is EmptyPageView) {
                            rootView.titleText = "没有推荐地址"
                        }
                    }
                    // Layout params matching the parent's height are re-applied whenever the row's
                    // height differs, so the placeholder fills the list even after the list is
                    // resized.
                    if ((rootView == null) || (rootView.height != parent.height)) {
                        val emptyLayoutParams = AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            parent.height
                        )
                        rootView?.layoutParams = emptyLayoutParams
                    }
                }

                1 -> {
                    val item = items[position]
                    // A recycled view is reused only if it is already a store row; otherwise a new
                    // row gets a white background and a left padding of content_16dp.
                    val view = if (rootView is WaitLineMiddleHotShopItemView) {
                        rootView
                    } else {
                        val itemView = WaitLineMiddleHotShopItemView(context)
                        rootView = itemView
                        rootView.setBackgroundResource(com.dradevio.net.R.color.bg_Color_FFFFFF)
                        rootView.setPadding(
                            resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_16dp),
                            0,
                            0,
                            0
                        )
                        itemView
                    }
                    view.bind(item)
                    // Hides the divider line on the last store row.
                    view.setLineVisible(position != items.size - 1)
                }

                // The footer's text is set only when it is inflated; a recycled footer view is
                // returned unchanged.
                2 -> if (rootView == null) {
                    rootView = LayoutInflater.from(viewContext).inflate(
                        com.dradevio.uufreight.R.layout.item_near_recommend_list_foot_view, null
                    )
                    if (rootView is TextView) {
                        rootView.setText("没有更多了~")
                    }
                }
            }

            return rootView!!
        }
    }
}
