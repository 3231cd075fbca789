/*
 * Holds a place search's point, keywords, radius and paging as plain mutable fields with no checks
 * on the values. A new instance holds no keywords, radius 0, page index 0 and page size 10 until
 * the setters change them.
 */
package com.dradevio.poi

import com.baidu.mapapi.model.LatLng

/** A search of the places around [location]: its keywords, radius in meters and page. */
class PoiSearchParams {
    var location: LatLng? = null
    private var keywordList: List<String> = emptyList()
    private var radiusMeters = 0
    private var size = 10
    private var index = 0

    fun setKeywords(keywords: List<String>) {
        keywordList = keywords
    }

    fun getKeywords(): List<String> = keywordList

    fun setRadius(radius: Int) {
        radiusMeters = radius
    }

    fun getRadius(): Int = radiusMeters

    fun setPageSize(pageSize: Int) {
        size = pageSize
    }

    fun getPageSize(): Int = size

    fun setPageIndex(pageIndex: Int) {
        index = pageIndex
    }

    fun getPageIndex(): Int = index
}
