/*
 * Carries a pay-for-me order to its page as plain mutable fields: every string starts as empty
 * text rather than null, and orderType and payCountdown start at 0, so a field the data leaves out
 * reads as empty or zero.
 */
package com.alvirel.bean

/**
 * 找人代付页的订单：地址、物品、备注、剩余支付时间（秒）、付款说明，以及分享给好友代付的内容
 */
class OrderBean {
    var orderId: String? = ""
    var orderNo: String? = ""

    /**
     * 订单类型，见 OrderTypeUtil
     */
    var orderType: Int = 0
    var sendAddress: String? = ""

    /**
     * 帮我买订单的购买地址；就近购买时为空
     */
    var buyAddress: String? = ""
    var sendInfo: String? = ""
    var takeAddress: String? = ""
    var takeInfo: String? = ""
    var goodsType: String? = ""
    var orderNote: String? = ""
    var payCountdown: Int = 0

    /**
     * 付款说明，"($)" 处换行
     */
    var payTips: String? = ""
    var couponLimitNote: String? = ""
    var awardNote: String? = ""

    /**
     * 优惠说明，大括号内为高亮部分
     */
    var discountNote: String? = ""
    var shareTitle: String? = ""
    var shareContent: String? = ""
    var shareUrl: String? = ""
    var shareImage: String? = ""
    var shareIcon: String? = ""
}
