package com.milanix.paotui.customer.bean

import com.dradevio.bean.ListItem

/**
 * 个人中心“功能专区”的一项
 */
class FunctionalZoneItem : ListItem {
    /**
     * 条目id，点击时据此找回条目
     */
    override var id: Int = 0

    /**
     * 功能类型：1 家政，2 跑腿看看，3 分成，6 专区钱包；url 不为空时优先打开 url
     */
    var type: Int = 0

    /**
     * 显示的标题
     */
    var title: String? = ""

    /**
     * 标题右侧的说明
     */
    var subTitle: String? = ""

    /**
     * 打开的网页的标题
     */
    var pageTitle: String? = ""

    /**
     * 统计用的名称
     */
    var name: String? = ""

    /**
     * 图标地址
     */
    var iconUrl: String? = ""

    /**
     * 本地图标，非0时优先于 iconUrl
     */
    var iconRes: Int = 0

    /**
     * 跳转地址
     */
    var url: String? = ""

    /**
     * 是否显示角标
     */
    var isTipVisible: Boolean = false

    /**
     * 角标类型：1 “去开通”
     */
    var tipType: Int = 0
}
