package com.dradevio.uufreight.bean.model

/**
 * An order entry of the freight home's entry row: its type, its title and icon, and the kind of
 * order card it opens ([getOrderType]: loading or unloading addresses first).
 */
class OrderEnterBean {
    private var type = 0
    private var title: String? = null
    private var iconUrl: String? = null
    private var orderType = 0

    fun getType(): Int = type

    fun setType(type: Int) {
        this.type = type
    }

    fun getTitle(): String? = title

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getIconUrl(): String? = iconUrl

    fun setIconUrl(iconUrl: String?) {
        this.iconUrl = iconUrl
    }

    fun getOrderType(): Int = orderType

    fun setOrderType(orderType: Int) {
        this.orderType = orderType
    }
}
