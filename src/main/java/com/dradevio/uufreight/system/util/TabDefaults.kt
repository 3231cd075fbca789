package com.dradevio.uufreight.system.util

import com.dradevio.uufreight.R
import com.dradevio.uufreight.bean.common.MainTabModel
import com.dradevio.util.UriUtils

/**
 * The freight bottom bar's tabs while the server gives none (home, orders, mine), and the
 * pictures a tab shows while its own load (placeholder) or fails (error).
 */
object TabDefaults {

    @JvmStatic
    fun homeTab(): MainTabModel = tab("home", "首页", "homeFragment")

    @JvmStatic
    fun orderTab(): MainTabModel = tab("orderlist", "订单", "myOrderFragment")

    @JvmStatic
    fun mineTab(): MainTabModel = tab("mine", "我的", "fragmentMine")

    @JvmStatic
    fun defaultTabs(): ArrayList<MainTabModel> = arrayListOf(homeTab(), orderTab(), mineTab())

    @JvmStatic
    fun placeholderRes(tabId: String?): Int = R.drawable.freight_tab_selected

    @JvmStatic
    fun errorRes(tabId: String?): Int = R.drawable.freight_tab_normal

    private fun tab(page: String, title: String, tag: String): MainTabModel {
        return MainTabModel(0, UriUtils.buildUri(page, ""), title = title, tabId = tag)
    }
}
