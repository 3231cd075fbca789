package com.alvirel.activity.main

import com.dradevio.bean.MainTabModel
import java.util.ArrayList

/**
 * What MainPresenter asks of the main screen's views.
 */
interface MainViewListener {
    /**
     * 更新登录提示文案
     */
    fun showTips(tip: String?)

    /**
     * The tabs the bottom bar shows now, or null before it is bound.
     */
    fun getTabData(): ArrayList<MainTabModel>?

    /**
     * 选中指定Tab
     */
    fun selectTab(fragmentTag: String)

    /**
     * 更新底部Tab
     *
     * @param tabsExtend the fragment tag to select after the tabs are rebuilt
     * @param showAnim whether the style-1 home tab shows its arrow state
     */
    fun setTabData(tabData: ArrayList<MainTabModel>?, tabsExtend: String?, showAnim: Boolean)
}
