/*
 * Feeds an order into the inherited info view: the orderInfoProcess getter lazily builds and
 * caches one OrderDetailInfoDataProcess, and updateModel pushes the model into it and then calls
 * refresh so the base view redraws from the new data.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.view.process.OrderDetailInfoDataProcess
import com.dradevio.orderdetail.view.process.OrderDetailInfoProcess

class OrderDetailInfoView(context: Context, attrs: AttributeSet?):
        OrderDetailBaseInfoView(context, attrs){

    private var infoDataProcess: OrderDetailInfoDataProcess? = null

    override val orderInfoProcess: OrderDetailInfoProcess
        get() = infoDataProcess ?: OrderDetailInfoDataProcess(context).also {
            this.infoDataProcess = it
        }

    fun updateModel(model: OrderModel?) {
        if (model != null) {
            (orderInfoProcess as? OrderDetailInfoDataProcess)?.updateData(model)
            refresh()
        }
    }

}
