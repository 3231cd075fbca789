/*
 * Fills the inherited bottom button bar for an order: updateButtons loads buttons through an
 * OrderDetailButtonsProcess in a coroutine tied to this view, then passes them to refreshButtons,
 * while setClickMethod stores the click callback in the base class.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.view.process.OrderDetailButtonsProcess
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch

class OrderDetailBottomButtons(context: Context?, attrs: AttributeSet?) :
    OrderDetailBaseBottomButtons(context, attrs) {

    private var buttonsProcess: OrderDetailButtonsProcess? = null

    init {
        // The process is built only outside edit mode and with a context; otherwise it stays null
        // and updateButtons does nothing.
        if (!isInEditMode && context != null) {
            buttonsProcess = OrderDetailButtonsProcess(context)
        }
    }

    fun updateButtons(orderModel: OrderModel) {
        buttonsProcess?.let {
            ViewCoroutineScope.scopeOf(this).launch {
                it.loadButtons(orderModel)
                refreshButtons(it.getButtons())
            }
        }
    }

    fun setClickMethod(method: ((Int) -> Unit)?) {
        itemClickMethod = method
    }

}
