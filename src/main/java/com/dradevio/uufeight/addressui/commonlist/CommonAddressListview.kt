/*
 * Adapts the app's common-address list to the freight callback. Each event of the parent callback
 * is passed on to a freight method. Collect and cancel-collect both become onItemAction, each with
 * its own action constant. An empty-list retry becomes onRefresh, and the empty-search tap becomes
 * onEmpty.
 */
package com.dradevio.uufeight.addressui.commonlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dradevio.process.CommonAddressViewModel
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight common-address list: the app's common-address list, whose taps reach the freight
 * page's callback under its names (a star's collect or cancel as an item action).
 */
class CommonAddressListview(context: Context, attrs: AttributeSet?) :
    com.dradevio.addressui.commonlist.CommonAddressListview(context, attrs) {

    interface OnSearchAddressCallback {
        fun onItemSelected(searchResultItem: SearchResultItem)
        fun onItemDelete(v: View?, position: Int, searchResultItem: SearchResultItem)
        fun onItemChildClick(v: View?, position: Int, searchResultItem: SearchResultItem)
        fun onItemClick(v: View?, position: Int, searchResultItem: SearchResultItem)
        fun onItemLongClick(v: View?, position: Int, searchResultItem: SearchResultItem)
        fun onEmpty()
        fun onRefresh()

        /** [itemAction]: [CommonAddressViewModel.ACTION_COLLECT] or ACTION_CANCEL_COLLECT. */
        fun onItemAction(v: View, searchResultItem: SearchResultItem, itemAction: Int)
    }

    /**
     * Each call replaces the parent's callback with a new adapter. The adapter never calls
     * onItemDelete, onItemChildClick or onItemClick of the freight callback.
     */
    fun setOnSearchAddressCallback(callback: OnSearchAddressCallback) {
        super.setOnSearchAddressCallback(object :
            com.dradevio.addressui.commonlist.CommonAddressListview.OnSearchAddressCallback {
            override fun onAddressClick(item: SearchResultItem) = callback.onItemSelected(item)

            // onItemAction takes a non-null View, so a null addView falls back to this list view
            // itself.
            override fun onCollectClick(addView: View?, position: Int, item: SearchResultItem) =
                callback.onItemAction(addView ?: this@CommonAddressListview, item, CommonAddressViewModel.ACTION_COLLECT)

            override fun onCancelCollectClick(addView: View?, position: Int, item: SearchResultItem) =
                callback.onItemAction(addView ?: this@CommonAddressListview, item, CommonAddressViewModel.ACTION_CANCEL_COLLECT)

            // The parent passes the item before the position. The freight callback takes the
            // position first, so the arguments are reordered.
            override fun onItemLongClick(anchorView: View, item: SearchResultItem, position: Int) =
                callback.onItemLongClick(anchorView, position, item)

            override fun onEmptyRetry() = callback.onRefresh()

            override fun onEmptySearchClick() = callback.onEmpty()
        })
    }
}
