/*
 * Any area other than the three constants gets an empty tracking name.
 */
package com.dradevio.orderdetail.bean

/**
 * 订单详情分享入口的区域：0 推荐好友，3 分享订单，5 海报分享
 */
object ShareChannelType {
    const val RECOMMEND = 0
    const val SHARE_ORDER = 3
    const val POSTER = 5

    /**
     * 埋点用的区域名
     */
    @JvmStatic
    fun getAreaName(area: Int): String = when (area) {
        RECOMMEND -> "推荐好友"
        SHARE_ORDER -> "分享订单"
        POSTER -> "海报分享"
        else -> ""
    }
}
