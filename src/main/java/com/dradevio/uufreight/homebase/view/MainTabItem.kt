package com.dradevio.uufreight.homebase.view

import com.dradevio.uufreight.bean.common.MainTabModel

/**
 * A tab view of [MainTabView]: it shows its [MainTabModel].
 */
interface MainTabItem {

    /** Sizes the tab's parts to the bar. */
    fun resetLayout()

    fun bindModel(model: MainTabModel) {
        resetLayout()
    }
}
