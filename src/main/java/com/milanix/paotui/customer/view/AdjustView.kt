/*
 * A vertical form with a label that shows the order's totalPrice and a decimal text field under
 * it. The caller fills the label with setOrder and reads the amount back with getPrice.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel

/**
 * 调整订单价格的输入视图：显示当前订单金额，输入新的金额
 */
class AdjustView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface Listener {
        /**
         * 确认调整，price 为输入的金额
         */
        fun onConfirm(price: Double)
    }

    private val currentView = TextView(context)
    private val inputView = EditText(context)

    init {
        orientation = VERTICAL
        // Converts 16dp to pixels; at density 3 that is 48px. The bottom padding is left at 0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)
        // Allows digits and a decimal point; without the signed flag the keyboard offers no minus
        // sign.
        inputView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        inputView.hint = "请输入调整后的金额"
        addView(currentView)
        addView(inputView)
    }

    fun setOrder(orderModel: OrderModel) {
        // totalPrice is appended as it stands, with no rounding or formatting.
        currentView.text = "当前订单金额：¥" + orderModel.totalPrice
    }

    /**
     * 输入的金额，没有输入或格式不对时为 0
     */
    fun getPrice(): Double = inputView.text.toString().trim().toDoubleOrNull() ?: 0.0
}
