package com.alvirel.view

import android.content.Context
import com.dradevio.myorder.bean.OperateStatus
import com.dradevio.myorder.bean.OrderDetailBean
import com.milanix.paotui.customer.req.OrderListItem

/**
 * The operation buttons of an order-list row, by the order's state: pay an unpaid order, cancel
 * one no rider has taken, follow one under way, comment a delivered one (shown done once it has
 * its stars).
 */
class OrderButtonProcess(private val context: Context) {

    /** An order another person pays shows that it waits for them instead of buttons. */
    fun isShowPayTips(item: OrderListItem): Boolean = item.otherPay == 1 && item.orderState() == 0

    /** An unpaid order's buttons take the pay style. */
    fun isNoPayButton(item: OrderListItem): Boolean =
        item.orderState() == 0 || (item.orderState() == 2 && item.payState() == 0)

    /** The buttons of an order the server runs in steps (process type 2): the same as the others'. */
    fun getButtonList(item: OrderListItem, position: Int): List<OrderDetailBean> =
        getOtherButtonList(item, position, context)

    fun getOtherButtonList(item: OrderListItem, position: Int, context: Context): List<OrderDetailBean> {
        return when (item.orderState()) {
            0 -> listOf(OrderDetailBean("取消订单"), OrderDetailBean("去支付", OperateStatus.Operate_Select))
            1 -> listOf(OrderDetailBean("取消订单"))
            10, 11 -> if (item.getPayStatus() > 0) {
                listOf(OrderDetailBean("已评价", OperateStatus.Operate_Unenable))
            } else {
                listOf(OrderDetailBean("评价", OperateStatus.Operate_Select))
            }
            -1 -> emptyList()
            else -> listOf(OrderDetailBean("查看订单"))
        }
    }
}
