/*
 * A SearchAddressListView for reported addresses, with pull-to-refresh turned off. Its items are
 * only read by position or added to. mode, adapter and refreshableView come from the parent class.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.aidl.model.SearchResultItem
import helper.AddressSelection

class ReportAddressListView  @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null
) : SearchAddressListView(mContext, attrs) {

    override fun initWithHelper(helper: AddressSelection?) {
        super.initWithHelper(helper)
        // This is set after the parent's setup, so DISABLED is the mode that stays in place.
        mode = PullToRefreshBase.Mode.DISABLED
    }

    /**
     * Out-of-range positions at either end give null instead of an index error.
     */
    fun getItem(position: Int): SearchResultItem? {
        return if (position >= 0 && position < adapter!!.items.size) {
            adapter!!.items[position]
        } else null
    }

    fun appendItems(address: List<SearchResultItem>?) {
        if (address != null) {
            // Each non-null call adds one more footer view, even when the list is empty.
            addFooterView()
            adapter!!.items.addAll(address)
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun addFooterView() {
        val footView =
            LayoutInflater.from(mContext).inflate(R.layout.freight_report_address_footer_view, null)
        refreshableView.addFooterView(footView)
    }
}
