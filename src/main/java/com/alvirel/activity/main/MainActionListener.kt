package com.alvirel.activity.main

/**
 * Actions the main screen's views report to MainActivity.
 */
interface MainActionListener {
    /**
     * 刷新首页数据
     */
    fun onRefresh()

    /**
     * 重新加载底部Tab
     */
    fun onLoadTabs()

    /**
     * 定位提示条上点击了“开启”
     */
    fun onLocationOpenClick()

    /**
     * 点击了登录提示条
     */
    fun onLoginTipsClick()
}
