package com.dradevio.uufreight.address.process

import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.dradevio.bean.AddressLocationBean
import com.dradevio.process.AddressProcessCallbacks
import com.dradevio.uufreight.system.bean.UserPriceRuleItem
import com.dradevio.uufreight.system.sql.AddressDbHelper.AddressRecord
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.sql.UserInfoStore

/**
 * The freight list's place search: the app's search ([com.dradevio.process.AddressSearchProcess],
 * the same request and pages) asked with what the freight list provides, its results handed back
 * to the freight list's listener.
 */
class AddressSearchProcess(
    context: Context?,
    private val provider: SearchDataProvider,
    locationBean: AddressLocationBean?
) {

    /** What a search asks for: the keyword's page in a city, near the address being chosen. */
    interface SearchDataProvider {
        val addressRecord: AddressRecord?
        val selectedItem: SearchResultItem?
        val pageIndex: Int
        val cityId: Int
        val searchKeyword: String
        fun getUserPriceRuleItem(): UserPriceRuleItem
        fun isLocalSearch(): Boolean
    }

    /** The places around a map point: all of them, or the one at the point with its position. */
    interface SearchCallback : AddressProcessCallbacks.SearchResultListener {
        fun onSearchResult(addresses: List<SearchResultItem>?)

        fun onLocationResult(item: SearchResultItem?, latLng: LatLng?)

        override fun onSearchResults(searchResults: List<SearchResultItem?>?) =
            onSearchResult(searchResults?.filterNotNull())

        override fun onSearchResultSelected(item: SearchResultItem?, latLng: LatLng?) = onLocationResult(item, latLng)
    }

    interface SearchResultListener {
        /** All results; clearData true while the search is still under way. */
        fun onResult(list: List<SearchResultItem>?, clearData: Boolean)

        /** One page: clearData true when it brought nothing new, size its count. */
        fun onPageResult(list: List<SearchResultItem>?, clearData: Boolean, size: Int)
    }

    private val process = com.dradevio.process.AddressSearchProcess(
        context,
        object : com.dradevio.process.AddressSearchProcess.Callback {
            /** The freight list sends no user info with its search. */
            override fun userInfo(): UserInfoStore.UserInfoResult? = null

            override fun endItem(): SearchResultItem? = provider.selectedItem

            override fun pageIndex(): Int = provider.pageIndex

            override fun cityId(): Int = provider.cityId

            override fun keyword(): String = provider.searchKeyword

            override fun homeConfig() = provider.getUserPriceRuleItem()

            override fun isSearching(): Boolean = provider.isLocalSearch()
        },
        locationBean
    )

    fun setSearchResultListener(listener: SearchResultListener?) {
        process.setResultListener(if (listener == null) null else object : com.dradevio.process.AddressSearchProcess.ResultListener {
            override fun onResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean) =
                listener.onResult(list, isRefresh)

            override fun onPageResult(list: MutableList<SearchResultItem>?, noMoreData: Boolean, count: Int) =
                listener.onPageResult(list, noMoreData, count)
        })
    }

    fun search() = process.search()

    /** The same search again (its current page). */
    fun reload() = process.search()

    fun reset() = process.reset()

    fun cancel() = process.cancel()

    fun release() = process.release()
}
