/*
 * A ListView of search results for the map address chooser. setAddressCallback builds an
 * AddressListAdapter and attaches it, and setItems and getItem then work on that adapter's item
 * list, so setAddressCallback must run first. The adapter reads its enabled and selected flags
 * through MapChooseAddressCallback from the given AddressSelection.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import com.dradevio.uufreight.address.adapter.AddressListAdapter
import com.dradevio.uufreight.aidl.model.SearchResultItem
import helper.AddressSelection

class MapChooseAddressListView : ListView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }

    private val mContext: Context
    private var adapter: AddressListAdapter? = null

    /**
     * With no selection given, both flags report false.
     */
    class MapChooseAddressCallback(private val selection: AddressSelection?) :
        AddressListAdapter.AddressAdapterCallback() {
        override val isAddressEnabled: Boolean
            get() = selection?.isEnabled() ?: false

        override val isAddressSelected: Boolean
            get() = selection?.getStartAddress()?.isSpecialOrder() ?: false
    }

    /**
     * Returns null for any position at or past the item count.
     */
    fun getItem(position: Int): SearchResultItem? {
        return if (position < adapter!!.getItems().size) {
            adapter!!.getItems()[position] as SearchResultItem
        } else null
    }

    fun setAddressCallback(selection: AddressSelection?) {
        // Each call replaces the adapter, which drops any items set earlier.
        adapter = AddressListAdapter(mContext, MapChooseAddressCallback(selection))
        setAdapter(adapter)
    }

    fun setItems(data: List<SearchResultItem>?) {
        // Replaces rather than appends, so a null list leaves the view empty.
        adapter!!.clearItems()
        if (data != null) {
            adapter!!.getItems().addAll(data)
        }
        adapter!!.notifyDataSetChanged()
    }
}
