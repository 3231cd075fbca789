package com.dradevio.net.freight.bean

import com.alvirel.bean.CommonAdBean

/**
 * The freight home's ads: the banners above the address card and the ads below it.
 */
class FreightAdsBean(
    private val topAds: List<CommonAdBean>?,
    private val middleAds: List<CommonAdBean>?
) {
    fun getTopAds(): List<CommonAdBean>? = topAds

    /** null when the place has none, so the page leaves their row out. */
    fun getMiddleAds(): List<CommonAdBean>? = middleAds?.takeIf { it.isNotEmpty() }
}
