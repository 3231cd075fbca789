package com.dradevio.homeui

import com.dradevio.homeui.bean.HomeTitleBarData

/**
 * State behind the home title bar ([HomeTitleBarData]): the city title, the style picked by the
 * title ad, and the page scroll that fades the bar. While home is hidden, scrolls are not passed
 * on; showing home again replays the last one.
 */
class TitleViewModel {
    private val titleData = HomeTitleBarData()
    private var homeVisible = false
    private var title: String? = null
    private var lastScrollY = 0

    fun getTitleData(): HomeTitleBarData = titleData

    fun setTitle(title: String?) {
        this.title = title
        titleData.setCityTitle(title)
    }

    /** Drops the shown title; [refresh] shows the last one set again. */
    fun clearTitle() {
        titleData.setCityTitle(null)
    }

    fun refresh() {
        titleData.setCityTitle(title)
        if (homeVisible) {
            titleData.onScroll(lastScrollY)
        }
    }

    fun setHomeVisible(visible: Boolean) {
        homeVisible = visible
        if (visible) {
            titleData.onScroll(lastScrollY)
        }
    }

    /**
     * Style of the bar for the title ad: [showType] of the ad when it shows (any style but the
     * first gives the light text over the ad picture), else the first (dark) style. The bar fades
     * with the scroll only without an ad.
     */
    fun setTitleAd(showType: Int, show: Boolean) {
        titleData.setStyle(if (show) showType else HomeTitleBar.STYLE_FIRST)
        titleData.setSupportScroll(!show)
    }

    fun onScroll(scrollY: Int) {
        lastScrollY = scrollY
        if (homeVisible) {
            titleData.onScroll(scrollY)
        }
    }
}
