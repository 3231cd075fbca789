package com.dradevio.process

import android.os.Bundle
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.activity.fragment.BaseAddOrderViewController
import com.milanix.paotui.customer.activity.fragment.FragmentHelper

/**
 * The owner of one add-order page (its presenter): every helper of the page is built with it and
 * reaches the order model, the view controller and the other helpers through it.
 */
interface OrderProcessListener {

    /** The business category of the order. */
    fun getCategory(): Int

    /** The order type (SendType) of the page. */
    fun getOrderType(): Int

    /** Keeps the order's data and prices: calculation, refresh, reset. */
    fun getDataProcessor(): OrderProcessHelper

    /** Places the order and handles the results of the pages it opens. */
    fun getSendProcessor(): OrderSendProcessor

    /** The user's actions on the page. */
    fun getProcessor(): OrderActionHandler

    /** The page's fragment side: start, back, animation and reset steps. */
    fun getFragmentHelper(): FragmentHelper

    /** Coupons of the order. */
    fun getCouponProcess(): CouponProcess

    fun getViewController(): BaseAddOrderViewController

    fun getOrderData(): AddOrderModel

    /** Loads the page once its views are bound. */
    fun onLoad(savedState: Bundle?)
}
