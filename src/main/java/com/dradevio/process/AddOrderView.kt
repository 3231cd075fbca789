package com.dradevio.process

/**
 * The process callback of an add-order view controller that shows its order in one refresh
 * (the U-style page): the presenter asks it to redraw the whole order.
 */
interface AddOrderView {

    /** Redraws every section from the current order. */
    fun refreshView()
}
