/*
 * Maps a click-area index to its tracking name. Indexes 14–17, and any other index not listed,
 * give "". Only area 21 depends on the order.
 */
package com.dradevio.orderdetail.bean

import com.milanix.paotui.customer.model.OrderModel

/**
 * 订单详情各点击区域（按序号）的埋点名
 */
object OrderAreaNameHelper {

    @JvmStatic
    fun getAreaName(areaIndex: Int, orderModel: OrderModel): String = when (areaIndex) {
        0 -> "小费"
        1 -> "下单时间"
        2 -> "修改地址"
        3 -> "预约时间"
        4 -> "费用明细"
        5 -> "催单"
        6 -> "保价费"
        7 -> "支付跑腿费"
        8 -> "订单金额"
        9 -> "相关服务"
        10 -> "取消订单"
        11 -> "商品费"
        12 -> "排队"
        13 -> "排队加时"
        18 -> "分享订单"
        19 -> "订单信息"
        20 -> "调整价格"
        // Returns "售后" only when the order carries afterSalesButtonInfo, else "".
        21 -> if (orderModel.afterSalesButtonInfo != null) "售后" else ""
        22 -> "服务"
        23 -> "复制电话"
        else -> ""
    }
}
