/*
 * Shows the cost panel of an order screen and switches it between three states: loading with a
 * progress bar and tip text, a result with cost text, an optional discount line and the submit
 * button, or the submit button alone. Callers drive it through showCalculating, showPrice,
 * showPriceFrom, showError and showSubmitButton, and each of these sets the visibility of the same
 * inflated children. showCostDetail separately controls the divider and the discount line.
 * orderType, stored by showSubmitButton, later picks the price color in showPriceFrom.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler

/**
 * 计价显示界面
 *
 */
class OfficeOrderCostView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    //费用明细
    private var costTextView: TextView? = null

    //费用优化明细分割线
    private var dividerLine: View? = null

    //优惠券信息
    private var couponTextView: TextView? = null

    //提交订单按钮
    private var submitButton: TextView? = null

    //计价中提示信息
    private var tipsView: TextView? = null

    //计价中进度条
    private var progressBar: ProgressBar? = null

    //计算结果
    private var resultLayout: View? = null
    /**
     * Assigned in initViews during construction; showPrice and showPriceFrom unwrap it with !!.
     */
    private var context: Context? = null

    //订单类型
    private var orderType = 0

    /**
     * Shared by showPrice, showPriceFrom and showError; it leaves the submit button alone, so each
     * caller sets the button itself.
     */
    private fun showResult() {
        progressBar?.visibility = GONE
        tipsView?.visibility = GONE
        resultLayout?.visibility = VISIBLE
    }

    /**
     * Runs after the field initializers above it, so the views it assigns are not reset to null; a
     * field declared below this block would be reset.
     */
    init {
        initViews(context)
    }

    /**
     * 初始化视图
     */
    private fun initViews(context: Context) {
        this.context = context
        // Inflates with this view as the parent, so the panel is attached directly and the lookups
        // below search it.
        val root = LayoutInflater.from(context).inflate(R.layout.uman_cost_view_panel, this)
        costTextView = root.findViewById(R.id.cost_txt)
        dividerLine = root.findViewById(R.id.cost_devider_line)
        couponTextView = root.findViewById(R.id.coupon_txt)
        submitButton = root.findViewById(R.id.submit_order)
        progressBar = root.findViewById(R.id.progress_icon)
        tipsView = root.findViewById(R.id.calCostingTipsView)
        resultLayout = root.findViewById(R.id.cost_result_layout)
    }

    private fun showLoading() {
        resultLayout?.visibility = GONE
        submitButton?.visibility = GONE
        progressBar?.visibility = VISIBLE
        tipsView?.visibility = VISIBLE
    }

    /**
     * 显示计算中状态
     */
    fun showCalculating(layerCal: Boolean) {
        // The panel stays disabled until showPrice enables it; showPriceFrom and showError leave
        // this flag unchanged.
        this.isEnabled = false
        if (layerCal) {
            tipsView?.text = "正在计算费用中..."
        } else {
            tipsView?.text = "正在获取下单前信息..."
        }
        showLoading()
    }

    /**
     * 隐藏计价View
     */
    fun hide() {
        this.visibility = GONE
    }

    /**
     * 显示提交按钮
     */
    fun showSubmitButton(type: Int) {
        // Stored for the color choice in showPriceFrom.
        orderType = type
        this.isEnabled = false
        resultLayout?.visibility = GONE
        submitButton?.visibility = VISIBLE
        progressBar?.visibility = GONE
        tipsView?.visibility = GONE
    }

    /**
     * 禁用支付按钮
     */
    fun disableSubmit() {
        submitButton?.isEnabled = false
    }

    /**
     * 启用支付按钮
     */
    fun enableSubmit() {
        submitButton?.isEnabled = true
    }

    /**
     * 显示计价结果
     * @param result
     */
    fun showPrice(result: String?) {
        this.isEnabled = true
        showResult()
        submitButton?.visibility = VISIBLE
        submitButton?.isEnabled = true
        submitButton?.text = resources.getString(R.string.go_to_pay)
        val sb = StringBuffer()
        // The amount is wrapped in braces before styling, e.g. "12.5" becomes "{12.5元}", and is
        // passed with the size and color resources to TextStyler.styleText.
        sb.append("{").append(result).append("元").append("}")
        costTextView?.text =
            TextStyler.styleText(context!!, sb.toString(), R.dimen.content_14sp, R.color.text_Color_FFCB02, 1)
    }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * 显示计算错误
     * @param msg
     */
    fun showError(msg: String?, orderSource: Int) {
        showResult()
        if (costTextView != null) {
            if (!TextUtils.isEmpty(msg)) {
                costTextView!!.text = msg
            } else {
                costTextView!!.text = "计算价格失败：未知原因"
            }
        }
        dividerLine?.visibility = GONE
        couponTextView?.visibility = GONE
        submitButton?.visibility = VISIBLE
        submitButton?.isEnabled = true
        // The label depends on orderSource: 0 shows 重新获取 and any other value shows 重新计价.
        submitButton?.text = if (orderSource == 0) "重新获取" else "重新计价"
    }

    /**
     * 显示起步价
     * @param result
     *
     */
    fun showPriceFrom(result: String?) {
        showResult()
        submitButton?.visibility = VISIBLE
        submitButton?.isEnabled = true
        submitButton?.text = resources.getString(R.string.go_to_pay)
        // With an empty amount the button is still shown, but the cost text keeps its previous
        // content.
        if (!TextUtils.isEmpty(result)) {
            val sb = StringBuffer()
            sb.append("{").append(result).append("元").append("}").append(" 起")
            var color = R.color.text_Color_C9A96E
            // The color switches from C9A96E to FFCB02 only for a type that is special and not
            // Uman.
            if (!OrderTypeUtil.isUmanType(orderType) && OrderTypeUtil.isSpecialType(orderType)) {
                color = R.color.text_Color_FFCB02
            }
            costTextView?.text =
                TextStyler.styleText(context!!, sb.toString(), R.dimen.content_14sp, color, 1)
        }
    }

    /**
     * 金额为0时，是否显示未使用优惠券提示
     *
     * @param costBean
     */
    fun showCostDetail(costBean: PreCalcCostResult?, hasError: Boolean) {
        if (costBean != null) {
            var youhuiPrice = 0.00
            // Any exception while reading or converting the coupon discount is printed and leaves
            // youhuiPrice at 0.
            try {
                val youHui = costBean.getCouponDiscount()// 优惠
                if (youHui != null) {
                    youhuiPrice = youHui.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val sb = StringBuffer()
            if (youhuiPrice > 0 || costBean.getIdleDiscount() > 0) {
                if (costBean.getIdleDiscount() > 0) {
                    sb.append("闲时优惠").append(costBean.getIdleDiscount()).append("元")
                }
                if (youhuiPrice > 0) {
                    // The separator is added only when the idle-time text is already present, so a
                    // coupon-only line has no leading comma.
                    if (sb.toString().contains("闲时优惠")) {
                        sb.append(", ")
                    }
                    // youhuiPrice is a Double, so a discount of "3" prints as 3.0, giving 已优惠3.0元.
                    sb.append("已优惠").append(youhuiPrice).append("元")
                }
            } else {
                // With no discounts the line appears only when hasError is true; otherwise sb
                // stays empty and the line is hidden below.
                if (hasError) {
                    sb.append(" (未使用优惠券)")
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                dividerLine?.visibility = VISIBLE
                couponTextView?.visibility = VISIBLE
                couponTextView?.text = sb.toString()
            } else {
                dividerLine?.visibility = GONE
                couponTextView?.visibility = GONE
            }
        } else {
            dividerLine?.visibility = GONE
            couponTextView?.visibility = GONE
        }
    }

    /**
     * 付费事件
     *
     * @param listener
     */
    fun setOnPayListener(listener: OnClickListener?) {
        submitButton?.setOnClickListener(listener)
    }
}
