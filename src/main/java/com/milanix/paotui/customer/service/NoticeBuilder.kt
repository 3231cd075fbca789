/*
 * Turns an order status code into a fixed notice phrase and adds the receiver address when one is
 * given; WidgetOrderFormatter uses it too.
 */
package com.milanix.paotui.customer.service

/**
 * 订单通知的文案
 */
object NoticeBuilder {

    /**
     * 由订单类型、状态和收件地址组成通知文案，例如"跑男已接单，送往 xx 路 1 号"
     */
    @JvmStatic
    fun buildNotice(sendType: Int, orderStatus: Int, receiverAddress: String?): String {
        // Codes that are not listed, such as 2 or 12, fall through to 订单进行中.
        val state = when (orderStatus) {
            0, 1 -> "正在为您寻找跑男"
            3 -> "跑男已接单"
            4 -> "跑男已到达"
            5 -> "跑男已取件"
            6, 7, 8, 9 -> "订单配送中"
            10, 11 -> "订单已完成"
            -1 -> "订单已取消"
            else -> "订单进行中"
        }
        // A null or blank address gives the bare phrase; for example, status 3 with null gives
        // 跑男已接单.
        return if (receiverAddress.isNullOrBlank()) state else "$state，送往$receiverAddress"
    }
}
