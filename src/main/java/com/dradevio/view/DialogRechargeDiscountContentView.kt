/*
 * Scrollable dialog body that shows a note text above a DialogRechargeDiscountView and passes
 * data, the selection and the detail-click listener straight through to it.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ScrollView
import android.widget.TextView
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.uufreight.R

/**
 * 充值优惠 - 内容部分视图
 */
class DialogRechargeDiscountContentView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    /**
     * 优惠提示
     */
    private lateinit var discoutTipsView: TextView

    /**
     * 充值优惠专用
     */
    private lateinit var dialogRechargeDiscountView: DialogRechargeDiscountView

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.dialog_recharge_discount_content_view, this)
        // 优惠提示
        discoutTipsView = findViewById(R.id.discoutTipsView)

        // 充值优惠专用
        dialogRechargeDiscountView = findViewById(R.id.dialogRechargeDiscountView)
    }

    /**
     * 绑定数据
     */
    fun bindData(bean: AddOrderRechargeBean?, customId: Int = -1) {
        // A null bean leaves whatever was bound before in place.
        if (bean != null) {
            discoutTipsView.text = bean.note
            // customId becomes the packageId used to preselect an item; the default -1 preselects
            // only an item whose packageId is also -1.
            dialogRechargeDiscountView.bindItems(bean.discountItems, customId)
        }
    }

    /**
     * 已选择的最终数据
     */
    fun getSelectedModel(): AddOrderRechargeBean.RechargeDiscountItem? {
        return dialogRechargeDiscountView.selectedModel
    }

    // 充值优惠专用 - 充值优惠被点击监听
    fun setOnRechargeDiscountSelectListener(listener: DialogRechargeDiscountView.OnRechargeDiscountSelectListener) {
        // The listener fires for the see-detail buttons, not for row selection; read the choice
        // through getSelectedModel instead.
        dialogRechargeDiscountView.setOnRechargeDiscountSelectListener(listener)
    }
}
