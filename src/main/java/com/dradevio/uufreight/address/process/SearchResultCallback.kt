package com.dradevio.uufreight.address.process

import com.milanix.paotui.customer.model.SearchResultItem

/** The places an address lookup found: all of them, or the one it settled on. */
interface SearchResultCallback {
    fun onSearchResult(items: List<SearchResultItem>?)

    fun onItemResult(searchResultItem: SearchResultItem?)
}
