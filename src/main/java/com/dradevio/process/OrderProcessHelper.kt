package com.dradevio.process

import com.alvirel.bean.AddOrderModel

/**
 * Keeps the order's prices: calculates them through the server, refreshes and resets the order.
 */
interface OrderProcessHelper {

    /** The last prices the server gave for this page. */
    fun getOrderCache(): OrderCache

    /** Starts listening for what changes the order from outside the page (sign-in). */
    fun registerListener()

    /** Calculates the price of the order as it stands now. */
    fun refreshData()

    /**
     * Loads the page's rules (goods types, weights, insurance, tips, transports) and shows the
     * sections they fill.
     */
    fun loadRules()

    /**
     * Resets the order's choices (tip, coupon, prices) and the views; [orderModel] replaces the
     * addresses and type when given.
     */
    fun resetOrder(orderModel: AddOrderModel?)

    // The U-style page's phones and addresses.

    fun setSendNum(num: String?)

    fun setReceiveNum(num: String?)

    /** Swaps the sender's and the receiver's phones. */
    fun switchNum(switched: Boolean)

    /** Shows the order's addresses again and prices it. */
    fun refreshAddress(orderModel: AddOrderModel)

    fun onDestroy()
}
