package com.dradevio.bean

import com.alvirel.bean.CommonAdBean

/**
 * 订单详情的广告信息：服务端随订单下发的广告位列表
 */
class OrderAdInfo {
    /**
     * 广告列表，每条广告用 adPage 指明所属页面
     */
    var adList: MutableList<CommonAdBean>? = null
}
