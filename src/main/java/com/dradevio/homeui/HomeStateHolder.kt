package com.dradevio.homeui

import com.dradevio.homeui.bean.HomeTitleBarData

/**
 * State behind a home page's title bar ([HomeTitleBarData]): the city title and the page scroll
 * that fades the bar, plus whether the page is still loading and which of its ad tabs show.
 * [reset] shows the last title and scroll again (the page came back).
 */
class HomeStateHolder {
    private val titleData = HomeTitleBarData()
    private var title: String? = null
    private var lastScrollY = 0
    private val visibleTabs = HashSet<Int>()

    /** True while the page waits for its data. */
    var isLoading = false
        private set

    fun getTitleData(): HomeTitleBarData = titleData

    fun setTitle(title: String?) {
        this.title = title
        titleData.setCityTitle(title)
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun onScroll(scrollY: Int) {
        lastScrollY = scrollY
        titleData.onScroll(scrollY)
    }

    /** Shows tab [index] of the page's ads, or hides it. */
    fun setTabVisible(index: Int, visible: Boolean) {
        if (visible) visibleTabs.add(index) else visibleTabs.remove(index)
    }

    fun isTabVisible(index: Int): Boolean = index in visibleTabs

    fun reset() {
        titleData.setCityTitle(title)
        titleData.onScroll(lastScrollY)
    }
}
