package com.dradevio.bean

import com.alvirel.bean.CommonAdBean

/**
 * 首页右侧的活动入口：领券入口和活动大厅入口。
 */
class ActivityData(
    var coupon: CommonAdBean? = null,
    var hallActivity: CommonAdBean? = null
)
