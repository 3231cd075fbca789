/*
 * Adapts the search address list for a report screen. Results can be read by position or appended
 * along with a footer view, and setting search parameters turns pull-to-refresh off.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.address.R
import com.dradevio.bean.MapAddressState

class ReportAddressListView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null
) : SearchAddressListView(mContext, attrs) {

    /**
     * 添加查询结果Footer
     */
    private fun addFooterView3() {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.report_address_footer_view,
            null
        )
        refreshableView.addFooterView(inflate)
    }

    fun getSearchResult(position: Int): SearchResultItem? {
        // Out-of-range positions, such as -1 or the list size, return null instead of throwing.
        return if (position < 0 || position >= adapter!!.dataList
                .size
        ) null else adapter!!.dataList.get(position)
    }

    fun addSearchResults(searchResultItems: List<SearchResultItem>?) {
        if (searchResultItems != null) {
            // Each non-null call inflates and adds another footer, then appends to the adapter's
            // existing data instead of replacing it.
            addFooterView3()
            adapter!!.dataList.addAll(searchResultItems)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun setSearchParam(state: MapAddressState?) {
        super.setSearchParam(state)
        setMode(PullToRefreshBase.Mode.DISABLED)
    }
}
