package com.dradevio.util

import com.dradevio.system.R

/**
 * The bundled icons of the main tabs, by the tab's fragment tag; an unknown tag gets the home
 * icons.
 */
object TabIconHelper {

    @JvmStatic
    fun selectedIcon(tag: String?): Int {
        return when (tag) {
            MainTabHelper.TAG_ORDER -> R.drawable.main_tab_order_selected
            MainTabHelper.TAG_MINE -> R.drawable.main_tab_mine_selected
            else -> R.drawable.main_tab_home_selected
        }
    }

    @JvmStatic
    fun unselectedIcon(tag: String?): Int {
        return when (tag) {
            MainTabHelper.TAG_ORDER -> R.drawable.main_tab_order_normal
            MainTabHelper.TAG_MINE -> R.drawable.main_tab_mine_normal
            else -> R.drawable.main_tab_home_normal
        }
    }
}
