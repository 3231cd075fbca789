/*
 * Picks the bottom buttons for an order's status and keeps the list until the next load.
 * loadButtons builds the list on Dispatchers.Default and stores it; getButtons then returns it. A
 * caller must wait for loadButtons before reading, or it gets the previous list or an empty one.
 */
package com.dradevio.orderdetail.view.process

import android.content.Context
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.BottomButtonItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 订单底部按钮：按订单状态给出按钮，按钮 id 即订单详情点击区域的序号
 */
class OrderDetailButtonsProcess(private val context: Context) {

    /**
     * Empty until the first loadButtons finishes.
     */
    private var buttons = ArrayList<BottomButtonItem>()

    /**
     * 等待接单：加小费、费用明细；进行中：分享订单、加小费（跑男接单后仍可追加费用）、订单信息；
     * 已完成或已取消：费用明细、订单信息
     */
    suspend fun loadButtons(orderModel: OrderModel) {
        // Only the list is built off the main thread; the assignment happens after withContext
        // returns, on the caller's dispatcher.
        buttons = withContext(Dispatchers.Default) {
            val list = ArrayList<BottomButtonItem>()
            // Any status not listed, for example 3, falls to else and gets three buttons.
            when (orderModel.orderStatus) {
                0, 1 -> {
                    list.add(BottomButtonItem(AREA_TIP, "加小费", 0, 0))
                    list.add(BottomButtonItem(AREA_PRICE_DETAIL, "费用明细", 0, 1))
                }
                -1, 10, 11 -> {
                    list.add(BottomButtonItem(AREA_PRICE_DETAIL, "费用明细", 0, 0))
                    list.add(BottomButtonItem(AREA_ORDER_INFO, "订单信息", 0, 1))
                }
                else -> {
                    list.add(BottomButtonItem(AREA_SHARE, "分享订单", 0, 0))
                    list.add(BottomButtonItem(AREA_TIP, "加小费", 0, 0))
                    list.add(BottomButtonItem(AREA_ORDER_INFO, "订单信息", 0, 1))
                }
            }
            list
        }
    }

    /**
     * Returns the held list itself, not a copy, so a change by the caller is seen here too.
     */
    fun getButtons(): ArrayList<BottomButtonItem> = buttons

    /**
     * The ids are the click-area numbers; 0, 4 and 19 match OrderDetailStateWaitView.
     */
    companion object {
        private const val AREA_TIP = 0
        private const val AREA_PRICE_DETAIL = 4
        private const val AREA_SHARE = 18
        private const val AREA_ORDER_INFO = 19
    }
}
