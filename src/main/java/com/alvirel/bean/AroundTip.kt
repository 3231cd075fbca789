package com.alvirel.bean

/**
 * 首页顶部滚动播报的一条：附近刚完成的订单（时间、标题、内容），点击可打开 [jumpUrl]。
 */
data class AroundTip(
    var id: String? = "",
    var time: String? = "",
    var title: String? = "",
    var content: String? = "",
    var jumpUrl: String? = "",
    /** 跑男头像（旧的滚动播报 NewSoundMessage 显示）。 */
    var headUrl: String? = ""
)
