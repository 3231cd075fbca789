/*
 * Panel that inflates its own layout in init and shows coupon text whose colour marks whether a
 * coupon applies. When the context is a LifecycleOwner it registers itself as an observer, though
 * it declares no lifecycle callbacks.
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
import com.dradevio.support.lib.ResourceUtils

/**
 * 下单界面底部优惠券布局
 */
class AddOrderBottomCouponPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LifecycleObserver {

    //优惠券信息显示
    private lateinit var couponInfoText: TextView

    private fun initViews() {
        // 如果是编辑模式, 到此为止即可
        if (isInEditMode) {
            return
        }

        couponInfoText = findViewById<View>(R.id.couponInfo) as TextView
        couponInfoText.setText("无可用券")
    }

    /**
     * 设置优惠券信息
     */
    fun setCouponInfo(info: CharSequence?, isFull: Boolean) {
        // isFull selects the highlight colour resource; false uses the normal text colour.
        if (isFull){
            couponInfoText.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_FF2A1C))
        }else{
            couponInfoText.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_1A1A1A))
        }
        couponInfoText.text = info
    }

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The layout is attached to this view first, so initViews can find the couponInfo view.
        LayoutInflater.from(context).inflate(R.layout.view_addorder_bottom_coupon, this)
        initViews()
    }
}
