package com.milanix.paotui.customer.asyn

import com.milanix.paotui.customer.req.OrderItem

/** Hears the prices of a shop's orders ([CalcPriceTask]). */
interface CalcPriceCallback {

    /**
     * The orders priced, one [OrderItem] per order sent, in the order sent; [maxOrder] the most
     * orders one trip may carry.
     */
    fun onPriceCalculated(allOrderItems: MutableList<OrderItem?>, maxOrder: Int)
}
