package com.dradevio.process

import com.alvirel.bean.AddOrderModel

/**
 * Base of the add-order page's helpers: each reaches the order, the views and the other helpers
 * through the page's [OrderProcessListener].
 */
abstract class OrderProcessBase(private val listener: OrderProcessListener) {

    protected fun getListener(): OrderProcessListener = listener

    protected fun getOrderModel(): AddOrderModel = listener.getOrderData()

    /**
     * The view callbacks of the page; null while the view controller has none (a page without
     * process views).
     */
    protected fun getViewCallback(): OrderViewCallback? =
        listener.getViewController().getProcessHelper() as? OrderViewCallback

    /** The section-by-section callbacks of a page that has them (the U-style page); else null. */
    protected fun getAddOrderView(): AddOrderView? = listener.getViewController().getProcessCallback()
}
