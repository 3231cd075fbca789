/*
 * Inflates the appointment panel and fills its title, either with the order's own appointment
 * title or with a default chosen from the order type.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.alvirel.bean.AddOrderModel
import com.dradevio.uufreight.R

class AddOrderAppointmentView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var titleView: TextView

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_addorder_appointment_panel, this)
        titleView = findViewById(com.dradevio.pay.R.id.appointment_title)
    }

    fun setInstantSendTitle() {
        titleView.text = "立即发货"
    }

    /**
     * A null or empty title falls back by type: types 0 and 18 show the ship-now text, and any
     * other type, such as 5, shows the pick-up-now text.
     */
    fun bindOrder(addOrderModel: AddOrderModel) {
        if (TextUtils.isEmpty(addOrderModel.getAppointmentTitle())) {
            if (addOrderModel.getOrderType() == 0 || addOrderModel.getOrderType() == 18) {
                titleView.text = "立即发货"
            } else {
                titleView.text = "立即取货"
            }
        } else {
            titleView.text = addOrderModel.getAppointmentTitle()
        }
    }
}
