/*
 * Shows the time-guarantee option on the order form and keeps its checkbox icon in step with an
 * AddOrderModel. onFinishInflate looks up the child views and attaches one click listener to the
 * description view and the icon. bindOrderModel then picks one of three states from the model, and
 * reset hides the panel and clears it. Clicks go out through OnTimeGuaranteeClickListener: a click
 * on the description view passes on the text that bindOrderModel stored in its tag, and a click on
 * the icon toggles it and reports the new state. The children stay null until inflation finishes,
 * so calls made before then only change visibility.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.common.view.ClickListener
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.ui.R
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler

class AddOrderTimeGuaranteeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    // 限时达会员有优惠
    private var vipMoneyView: AddOrderVipMoneyView? = null
    // 文本点击查看
    private var describeView: View? = null
    // 详细说明
    private var tipsView: TextView? = null
    // 是否选中
    private var selectedIconView: ImageView? = null

    /**
     * Set through setOnTimeGuaranteeClickListener; while it is null, clicks and the VIP auto-check
     * change only the icon and notify no one.
     */
    private var clickListener: OnTimeGuaranteeClickListener? = null

    /**
     * Hides the panel, clears the selection and clears the prices; the listener and the stored
     * description tag are kept.
     */
    fun reset() {
        visibility = View.GONE
        selectedIconView?.isSelected = false
        vipMoneyView?.clearPrices()
    }

    /**
     * 绑定订单模型
     */
    fun bindOrderModel(addOrderModel: AddOrderModel) {
        val guaranteeInfo = addOrderModel.timeGuarantee
        val vipInfo = addOrderModel.userVipInfo
        // Null guarantee info gives 0.0 here, so a model without it always falls through to the
        // hidden branch below.
        val guaranteeMoney = guaranteeInfo?.guaranteeAmount ?: 0.0
        // 设置限时达说明
        describeView?.setTag(R.id.tag_time_guarantee, guaranteeInfo?.guaranteeText)
        // A guaranteeMinutes of 1 takes priority over any amount: the icon gets the selected
        // drawable and is disabled so it cannot be toggled, but its selected flag is left
        // unchanged.
        if (guaranteeInfo != null && guaranteeInfo.guaranteeMinutes == 1) {
            // 显示平台赠送
            vipMoneyView?.showPlatformGift()
            tipsView?.text = TextStyler.styleText(context, guaranteeInfo.title, com.dradevio.net.R.dimen.content_11sp, com.dradevio.net.R.color.text_Color_333333, 0)
            // 显示选中
            selectedIconView?.setImageResource(R.drawable.dialog_item_selected_icon_nopadding_light)
            selectedIconView?.isEnabled = false
            visibility = View.VISIBLE
        } else if (guaranteeMoney > 0) {
            if (OrderVipUtils.isVip(vipInfo)) {
                // 显示会员优惠
                vipMoneyView?.showMemberGift()
                // 显示选中
                selectedIconView?.setImageResource(R.drawable.dialog_item_selected_icon_nopadding_light)
                selectedIconView?.isSelected = true
                selectedIconView?.isEnabled = false
                // 触发会员调用事件
                if (!addOrderModel.isGuaranteeSelected) {
                    // Fires only when the model is not already selected, so rebinding the same VIP
                    // model does not report the check a second time.
                    clickListener?.onTimeGuaranteeChecked(true)
                }
            } else {
                // 显示价格
                vipMoneyView?.bindPrices(null, null, "¥" + PriceFormatter.format(guaranteeMoney))
                // 显示未选中
                selectedIconView?.setImageResource(R.drawable.dialog_item_selector_nopadding)
                // Non-VIP users may toggle the icon here; whatever selected state it already had
                // is kept, not reset.
                selectedIconView?.isEnabled = true
            }
            // 设置名称
            tipsView?.text = TextStyler.styleText(context, guaranteeInfo?.title, com.dradevio.net.R.dimen.content_11sp, com.dradevio.net.R.color.text_Color_333333, 0)
            visibility = View.VISIBLE;
        } else {
            // 显示未选中
            visibility = View.GONE
            // Clears the selection silently; the listener is not told about this change.
            selectedIconView?.isSelected = false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val listener = object : ClickListener() {
            override fun onViewClick(v: View) {
                if (v == describeView) {
                    // Reads back the guaranteeText that bindOrderModel stored; it is null until a
                    // model has been bound.
                    clickListener?.onTimeGuaranteeSelected(describeView?.getTag(R.id.tag_time_guarantee) as String?)
                } else if (v == selectedIconView) {
                    // A disabled icon receives no clicks, so this toggle runs only when the icon
                    // is enabled, in the non-VIP branch or before any bind.
                    selectedIconView?.setSelected(!(selectedIconView?.isSelected ?: false))
                    // 触发事件
                    clickListener?.onTimeGuaranteeChecked(selectedIconView?.isSelected ?: false)
                }
            }
        }
        vipMoneyView = findViewById(com.dradevio.uufreight.R.id.addOrderVipMoneyView)

        describeView = findViewById(com.dradevio.uufreight.R.id.seeDescribeView)
        describeView?.setOnClickListener(listener)
        selectedIconView = findViewById(com.dradevio.uufreight.R.id.selectedIconView)
        selectedIconView?.setOnClickListener(listener)
        tipsView = findViewById(com.dradevio.uufreight.R.id.tipsView)
    }

    fun setOnTimeGuaranteeClickListener(listener: OnTimeGuaranteeClickListener?) {
        this.clickListener = listener
    }

    interface OnTimeGuaranteeClickListener {
        fun onTimeGuaranteeSelected(content: String?)
        /**
         * 当选中限时达入口时，触发的事件回调
         * @param checked T：选中 F：未选中
         */
        fun onTimeGuaranteeChecked(checked: Boolean)
    }
}
