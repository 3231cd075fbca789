/*
 * Stores the page title and address type from setTrackParams and adds them to every event sent
 * through AppInstance.onEvent. The caller's params are put in afterwards, so a "page_title" or
 * "address_type" key among them replaces the stored value.
 */
package com.dradevio.process

import android.app.Activity
import com.dradevio.system.app.AppInstance

/**
 * 搜索地址页的埋点：每个事件带上页面标题与地址类型（0 起点，1 终点）。
 */
class AddressTrackProcess(private val activity: Activity) {

    private var pageTitle: String = ""
    private var addressType: Int = 0

    fun setTrackParams(pageTitle: String?, addressType: Int) {
        this.pageTitle = pageTitle ?: ""
        this.addressType = addressType
    }

    fun trackEvent(eventTag: String) {
        trackEventWithParams(eventTag, emptyMap())
    }

    fun trackEventWithParams(eventTag: String, params: Map<String, Any?>) {
        val map = HashMap<String, Any?>()
        map["page_title"] = pageTitle
        map["address_type"] = addressType
        map.putAll(params)
        AppInstance.getInstance().onEvent(eventTag, map)
    }
}
