package com.alvirel.view

import android.content.Context
import com.dradevio.myorder.bean.OrderDetailBean
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.req.OrderListItem

/**
 * What a tap on the order list does: a row opens its order, a row's operation button opens the
 * order's page where that operation is carried out, and other rows report back to the list.
 */
class OrderListFunction(private val context: Context) {

    private var callback: Callback? = null

    interface Callback {
        /**
         * An operation button of the row at [position] was pressed.
         */
        fun onOperate(position: Int, item: OrderListItem?, itemBean: OrderDetailBean)

        /**
         * The list should show the orders matching [searchValue].
         */
        fun onSearch(searchValue: String?)

        /**
         * The list should load again.
         */
        fun onRefresh()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Carries out [itemBean]'s operation on the order of [item]: the order's page holds every
     * operation (pay, cancel, comment, ...), so it opens there.
     */
    fun operate(position: Int, item: OrderListItem, itemBean: OrderDetailBean) {
        openOrder(item)
    }

    /**
     * 打开订单详情
     */
    fun handleItemClick(item: OrderListItem) {
        openOrder(item)
    }

    /**
     * A row that is not an order (itemType other than 0) stands for the orders matching its text,
     * or, without an order code, asks the list to load again.
     */
    fun handleSpecialItemClick(item: OrderListItem) {
        val keyword = item.orderCode
        if (keyword.isNullOrEmpty()) {
            callback?.onRefresh()
        } else {
            callback?.onSearch(keyword)
        }
    }

    fun onDestroy() {
        callback = null
    }

    private fun openOrder(item: OrderListItem) {
        val orderId = item.getOrderId()
        if (orderId.isNullOrEmpty()) {
            return
        }
        ActivityLauncher.start(context, IntentFactory.orderDetailIntent(context, orderId))
    }
}
