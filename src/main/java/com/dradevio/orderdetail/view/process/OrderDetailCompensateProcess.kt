/*
 * Holds the compensation card's texts and flags; a subclass fills them and the card reads them.
 */
package com.dradevio.orderdetail.view.process

/**
 * 赔付卡片显示的内容
 */
open class OrderDetailCompensateProcess {
    /**
     * Texts start empty rather than null, so an unfilled card shows blank text.
     */
    var title: String? = ""
    var content: String? = ""
    var stateText: String? = ""

    /** 卡片是否显示 */
    var isVisible = false

    /** 标签图片：0 准时宝，1 慢必赔，其他不显示 */
    var flagType = -1

    /** 点击状态文字是否打开赔付详情 */
    var isCanNavigate = false

    var orderId: String? = ""
    var statisticOrderType: String? = ""
    var statisticOrderStatus: String? = ""
}
