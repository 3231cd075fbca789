/*
 * Feeds an order into the inherited compensation view: the orderInfoProcess getter creates one
 * OrderDetailCompensateDataProcess on first access and caches it, and updateModel hands the model
 * to it before calling refresh.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.view.process.OrderDetailCompensateDataProcess
import com.dradevio.orderdetail.view.process.OrderDetailCompensateProcess

class OrderDetailCompensateView(context: Context, attrs: AttributeSet?) :
    OrderDetailBaseCompensateView(context, attrs) {

    private var compensateProcess: OrderDetailCompensateDataProcess? = null

    override val orderInfoProcess: OrderDetailCompensateProcess
        get() = compensateProcess ?: OrderDetailCompensateDataProcess(context).also {
            compensateProcess = it
        }

    fun updateModel(model: OrderModel?) {
        // A null model is ignored, so the content already shown stays as it is.
        if (model != null) {
            (orderInfoProcess as? OrderDetailCompensateDataProcess)?.updateData(model)
            refresh()
        }
    }
}
