package com.dradevio.util

import com.dradevio.bean.MainTabModel

/**
 * The main screen's default tabs, used while the server gives none. A tab's subtitle is the tag
 * of the fragment it shows; iconUrl holds its title, which is what the tab views display.
 */
object MainTabHelper {

    const val TAG_HOME = "homeFragment"
    const val TAG_ORDER = "myOrderFragment"
    const val TAG_MINE = "fragmentMine"

    @JvmStatic
    fun defaultHomeTab(): MainTabModel = tab("home", "首页", TAG_HOME)

    @JvmStatic
    fun defaultOrderTab(): MainTabModel = tab("orderlist", "订单", TAG_ORDER)

    @JvmStatic
    fun defaultMineTab(): MainTabModel = tab("mine", "我的", TAG_MINE)

    /**
     * Home, orders, mine.
     */
    @JvmStatic
    fun defaultTabs(): ArrayList<MainTabModel> =
        arrayListOf(defaultHomeTab(), defaultOrderTab(), defaultMineTab())

    private fun tab(page: String, title: String, tag: String): MainTabModel {
        return MainTabModel(
            tabType = 0,
            tabTitle = UriUtils.buildUri(page, ""),
            tabIndex = 0,
            iconUrl = title,
            selectedIconUrl = null,
            textColor = null,
            badgeText = null,
            actionUrl = null,
            subtitle = tag,
            visible = true,
            hasRedDot = false,
        )
    }
}
