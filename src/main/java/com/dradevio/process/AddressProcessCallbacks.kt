package com.dradevio.process

import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.model.SearchResultItem

/** Callbacks of the address processes. */
interface AddressProcessCallbacks {

    /** The places found around the map's centre. */
    interface SearchResultListener {
        /** A place was chosen, at [latLng]. */
        fun onSearchResultSelected(item: SearchResultItem?, latLng: LatLng?)

        /** The places around the centre, nearest first; empty or null when none. */
        fun onSearchResults(searchResults: List<SearchResultItem?>?)
    }
}
