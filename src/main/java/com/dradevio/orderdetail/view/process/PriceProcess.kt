/*
 * Gives the order price card its title, amount, tip and price rows from the order it holds.
 * updateOrder swaps the order and drops cached rows. requestPriceDetail reads the rows once and
 * then serves them from the cache until a forced refresh or a new order. After release,
 * requestPriceDetail does nothing.
 */
package com.dradevio.orderdetail.view.process

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.orderdetail.DetailProcess
import com.dradevio.orderdetail.PayProcess

/**
 * 订单费用卡片的数据：标题、金额、是否能展开明细、明细行与提示
 */
class PriceProcess(private val context: Context, private var orderModel: OrderModel) {

    /**
     * Makes the next requestPriceDetail read the order again, and is cleared after that read.
     */
    private var forceRefresh = false
    private var released = false
    /**
     * null means the rows have not been read yet; a read can also store null when the order has no
     * rows.
     */
    private var cachedItems: List<PriceInfoItem>? = null

    fun updateOrder(model: OrderModel) {
        orderModel = model
        // A new order always carries the latest price rows.
        cachedItems = null
    }

    /**
     * 标题，{}内为强调文字
     */
    fun getPriceTitle(): String {
        // Only paidStatus 1 shows the paid title.
        return if (orderModel.paidStatus == 1) "实付金额" else "订单金额"
    }

    /**
     * 金额：订单价减去抵扣，即用户为订单所付，例如 "{¥}25.5"
     */
    fun getPriceNumber(): String = "{¥}" + PayProcess.formatMoney(DetailProcess.cost(orderModel))

    /**
     * Detail can be opened only when the order has at least one price row.
     */
    fun canShowDetail(): Boolean = !orderModel.priceItems.isNullOrEmpty()

    fun getTipVisibility(): Int = if (TextUtils.isEmpty(orderModel.priceTip)) View.GONE else View.VISIBLE

    /**
     * Returns priceTip as it is; getTipVisibility decides whether it shows.
     */
    fun getTipText(): String = orderModel.priceTip

    fun setForceRefresh(force: Boolean) {
        forceRefresh = force
    }

    /**
     * 价格明细：订单里的价格行；强制刷新时重新从订单读取
     */
    fun requestPriceDetail(callback: (List<PriceInfoItem>?, Boolean) -> Unit) {
        // After release the callback is never called.
        if (released) return
        if (forceRefresh || cachedItems == null) {
            // toList copies the rows at this moment, so later changes to the order's list are not
            // seen until a refresh or a new order.
            cachedItems = orderModel.priceItems?.toList()
            forceRefresh = false
        }
        val items = cachedItems
        // The second argument is true only when there is at least one row.
        callback(items, !items.isNullOrEmpty())
    }

    fun release() {
        released = true
        cachedItems = null
    }
}
