/*
 * Supplies the addressProcess that OrderDetailAddressView must provide as an
 * OrderDetailBaseAddressView of OrderModel.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.process.OrderAddressProcess
import com.dradevio.orderdetail.view.process.AddressProcess

class OrderDetailAddressView(context: Context, attrs: AttributeSet?) :
    OrderDetailBaseAddressView<OrderModel>(context, attrs) {

    /**
     * Created once per view, and the getter returns this same instance every time.
     */
    private val orderAddressProcess = OrderAddressProcess()

    override val addressProcess: AddressProcess<OrderModel>
        get() = orderAddressProcess

}
