package com.milanix.paotui.customer.service

import org.json.JSONObject

/**
 * 桌面小组件的订单文案：组成小组件读取的订单 JSON（"state"、"stateName"、"sendTypeName"、"message"）
 */
object WidgetOrderFormatter {

    /**
     * The order JSON the widgets show for an order in [state] (the server's status: 0 waiting for
     * payment, 1 calling a runner, 3..9 under way, 10/11 done, -1 cancelled).
     */
    @JvmStatic
    fun format(state: Int, orderId: String?, orderCode: String?): String {
        val stateName = when (state) {
            0 -> "待支付"
            1 -> "呼叫跑男"
            3 -> "前往取货"
            4 -> "取货中"
            5 -> "前往收货"
            6, 7, 8, 9 -> "送货中"
            10, 11 -> "已完成"
            -1 -> "已取消"
            else -> "进行中"
        }
        val message = if (state == 0) "订单待支付，请尽快支付" else NoticeBuilder.buildNotice(0, state, null)
        return JSONObject().apply {
            put("state", state)
            put("stateName", stateName)
            put("sendTypeName", "订单号 " + (orderCode ?: ""))
            put("message", message)
            put("orderId", orderId ?: "")
        }.toString()
    }
}
