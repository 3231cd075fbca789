/*
 * Panel that inflates its own layout in init and shows the chosen payment method text. Because
 * init inflates and binds before returning, setText can be called at any point after construction.
 * When the context is a LifecycleOwner it registers as an observer.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dradevio.addorderui.R

/**
 * 下单界面底部支付方式布局
 */
class AddOrderBottomPayTypePanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LifecycleObserver {

    //支付方式信息显示
    private lateinit var payInfoText: TextView

    private fun initViews() {
        payInfoText = findViewById<View>(R.id.payInfo) as TextView
        // Unlike the coupon panel, the text view is bound even in the layout editor, so sample
        // text can be shown there.
        if (isInEditMode) {
            // 编辑模式需要设置文字
            setText("账户余额")
        }
    }

    fun setText(text: CharSequence?) {
        payInfoText.text = text
    }

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_addorder_bottom_pay_type, this)
        initViews()
    }
}
