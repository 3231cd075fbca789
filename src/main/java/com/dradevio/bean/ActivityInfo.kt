package com.dradevio.bean

/**
 * 首页弹窗所属的活动（领券、秒杀）：活动编号、名称和活动页地址。
 */
class ActivityInfo(
    var activityId: String? = "",
    var activityName: String? = "",
    var jumpUrl: String? = ""
)
