package com.dradevio.process

import com.alvirel.bean.AddOrderModel

/**
 * The view side of the add-order page's process, as the helpers see it through the page's view
 * controller.
 */
interface ProcessHelper {

    /**
     * Puts the page's views into the state of [orderModel]; null keeps the current order and
     * resets only the choices the views hold themselves.
     */
    fun resetState(orderModel: AddOrderModel?)
}
