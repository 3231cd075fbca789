/*
 * Shows the final state of an order, either canceled or completed, in a vertical layout with a
 * state header, a divider line and a row of bottom buttons. bindOrder picks a branch from the
 * order status, then sets the header texts and whether the line and buttons are visible.
 * setButtonsClickMethod passes a click callback on to the buttons.
 */
package com.dradevio.uufreight.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradevio.uufreight.bean.model.OrderModel
import com.dradevio.uufreight.orderdetail.R
import com.dradevio.uufreight.system.util.OrderStateUtil

class OrderDetailStateCancelView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private lateinit var stateView: OrderStateView
    private lateinit var lineView: View
    private lateinit var bottomButtons: OrderDetailBottomButtons

    init {
        orientation = VERTICAL
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.freight_order_detail_view_state_cancel, this)
        stateView = findViewById(R.id.stateView)
        lineView = findViewById(R.id.order_state_view_line)
        bottomButtons = findViewById(R.id.bottom_buttons)
    }

    fun bindOrder(orderModel: OrderModel?) {
        // Both are made visible before the null check, so a null order leaves the line and buttons
        // shown and the header unchanged.
        lineView.visibility = View.VISIBLE
        bottomButtons.visibility = View.VISIBLE
        if (orderModel == null) return
        if(OrderStateUtil.isCanceled(orderModel.orderStatus)){
            stateView.setTitle("订单已取消")
            stateView.setSubTitle(orderModel.cancelDesc)

            stateView.setDriverHead(null)
            stateView.setDriverName(null)
            // A canceled order has no bottom buttons or divider, and its header has no driver head
            // or name.
            bottomButtons.visibility = View.GONE
            lineView.visibility = View.GONE
        }else{
            stateView.setTitle("订单已完成")
            stateView.setSubTitle(orderModel.statusDesc)

            stateView.setDriverHead(orderModel.serviceName2)
            bottomButtons.visibility = View.VISIBLE
            bottomButtons.updateButtons(orderModel)
            // This runs after updateButtons has filled the row. With zero children the row and the
            // divider are hidden; with one or more, both are shown.
            lineView.visibility = if(bottomButtons.childCount>0) View.VISIBLE else View.GONE
            bottomButtons.visibility = if(bottomButtons.childCount>0) View.VISIBLE else View.GONE
            stateView.setDriverName(orderModel.startTime)
        }
    }
    fun setButtonsClickMethod(action:((Int)->Unit)?){
        bottomButtons.setClickMethod(action)
    }
}
