/*
 * Shows address search results in a list backed by an AddressAdapter. setAddressSource must run
 * first, since setSearchResults and getItemAt dereference the adapter with !!, and each call
 * replaces the adapter and drops earlier items.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.adapter.AddressAdapter
import com.dradevio.bean.MapAddressState

class MapChooseAddressListView:ListView {

    private var addressAdapter: AddressAdapter?= null

    private val mContext: Context

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }

    fun setAddressSource(addressSource: MapAddressState?) {
        // The callback reads addressSource each time it is asked, so later changes in that state
        // are picked up; a null source answers false to both.
        addressAdapter = AddressAdapter(mContext, object : AddressAdapter.Callback() {
            override fun isEnabled(): Boolean {
                return addressSource?.isEnabled() ?: false
            }
            override fun isSpecialOrder(): Boolean {
                val startAddressBean =  addressSource?.getStartAddress()
                return  (startAddressBean?.isSpecialOrder() ) == true
            }
        })
        setAdapter(addressAdapter)
    }

    /**
     * Replaces the contents rather than appending, and null just clears the list.
     */
    fun setSearchResults(results: List<SearchResultItem>?) {
        val adapter = addressAdapter
        adapter!!.clearItems()
        if (results != null) {
            adapter.getItems().addAll(results)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * An index at or past the end gives null instead of throwing.
     */
    fun getItemAt(index: Int): SearchResultItem? {
        val adapter = addressAdapter
        var searchResultItem: SearchResultItem? = null
        if (index < adapter!!.getItems().size) {
            searchResultItem = adapter.getItems().get(index) as SearchResultItem
        }
        return searchResultItem
    }
}
