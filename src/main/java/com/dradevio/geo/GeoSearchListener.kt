package com.dradevio.geo

import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.poi.PoiError
import com.dradevio.poi.PoiItem

/**
 * Hears a [GeoSearcher]'s answers: the places around a point ([onSearchResult], nearest first),
 * or where an address lies ([onSearchError], a search that gives no places).
 */
interface GeoSearchListener {
    fun onSearchResult(request: GeoSearchRequest?, poiItems: List<PoiItem>?, status: MapStatus?)

    fun onSearchError(error: PoiError?, status: MapStatus?)
}
