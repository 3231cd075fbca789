/*
 * Specializes the order-detail info view for unpaid orders: the constructor creates an
 * UnpayOrderInfoProcess, which orderInfoProcess hands to the base class.
 */
package com.dradevio.unpayorder.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.orderdetail.view.OrderDetailBaseInfoView
import com.dradevio.orderdetail.view.process.OrderDetailInfoProcess
import com.dradevio.unpayorder.view.process.UnpayOrderInfoProcess

class UnpayOrderInfoView : OrderDetailBaseInfoView {

    private val infoProcess: UnpayOrderInfoProcess

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        infoProcess = UnpayOrderInfoProcess(context)
    }

    override val orderInfoProcess: OrderDetailInfoProcess
        get() = infoProcess

    fun bindUnPayOrder(unPayOrder: UnPayOrder) {
        // The process receives the order before refresh() runs, so the redraw starts only once
        // this order is bound.
        infoProcess.bindOrder(unPayOrder)
        refresh()
    }
}
