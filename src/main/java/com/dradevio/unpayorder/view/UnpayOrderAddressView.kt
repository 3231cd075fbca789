/*
 * Specializes the shared order-detail address view for unpaid orders by giving the base class an
 * UnpayOrderAddressProcess as its address process.
 */
package com.dradevio.unpayorder.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.orderdetail.view.OrderDetailBaseAddressView
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.unpayorder.view.process.UnpayOrderAddressProcess

/**
 * @Description  联系人和地址局部view
 */
class UnpayOrderAddressView : OrderDetailBaseAddressView<UnPayOrder> {

    private val unpayAddressProcess = UnpayOrderAddressProcess()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }


    /**
     * Returns the one instance created with this view on every read, so the base view keeps
     * working with the same process object.
     */
    override val addressProcess: AddressProcess<UnPayOrder>
        get() = unpayAddressProcess
}
