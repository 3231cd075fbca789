/*
 * The bottom price panel of the order form, which switches among a loading state, a price result,
 * an error with a retry label and a pay state. Child views are looked up in onFinishInflate, and
 * each reference is nullable and skipped by the methods when the layout lacks it. Each state
 * method sets the visibility of the progress bar, tips, result row, error text and submit button
 * itself, hiding what the other states show. The caller attaches the listeners for the pay button
 * and the price detail entry, and the panel's own onClick does nothing. showCostView and
 * hideCostView show or hide the whole panel together with the fade view passed to
 * setBottomFadeView.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler

class AddorderCostView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    View.OnClickListener {
    private var costResultLayout: View? = null

    // 价格信息
    private var costResultTxt: TextView? = null
    private var errorMsgView: TextView? = null

    // 付款按钮，在不同状态下展示不同的文字
    private var submitOrder: TextView? = null
    /**
     * Gives callers read-only access to the pay button, for example to position it.
     */
    val submitOrderView: View?
        get() = submitOrder

    // 显示明细的文字和箭头
    private var costDetailView: TextView? = null
    private var arrowView: View? = null

    // 底部的渐变view
    private var bottomFadeView: View? = null
    private var progressIcon: ProgressBar? = null
    private var calCostingTipsView: TextView? = null

    // 点击打开明细的view
    var openPriceDetailView: View? = null
        /**
         * Callers can read the detail entry, but only onFinishInflate assigns it.
         */
        private set
    private var couponTxt: TextView? = null
    private val mContext: Context

    init {
        this.mContext = context
    }

    /**
     * 还原进度显示界面的状态
     */
    private fun resetLoadingState() {
        // 隐藏进度条
        if (progressIcon != null) {
            progressIcon!!.setVisibility(GONE)
        }
        // 隐藏计价的提示
        if (calCostingTipsView != null) {
            calCostingTipsView!!.setVisibility(GONE)
        }
    }

    /**
     * 向界面填充优惠券信息
     */
    private fun updateCouponView(costModel: PreCalcCostResult?) {
        if (costModel != null) {
            var discountPrice = 0.0
            try {
                // A null discount counts as 0, and a non-numeric one throws, is printed and also
                // counts as 0.
                discountPrice = costModel.getDiscountPrice()?.toDouble() ?: 0.0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val discountSB = StringBuffer()
            // The coupon line shows only when at least one of the two discounts is positive. The
            // idle-time discount comes first, then the normal one.
            if ((discountPrice > 0) || (costModel.getIdleDiscount() > 0)) {
                // 优惠券，先处理闲时优惠
                if (costModel.getIdleDiscount() > 0) {
                    discountSB.append("闲时优惠")
                    discountSB.append(PriceFormatter.format(costModel.getIdleDiscount()))
                    discountSB.append("元")
                }
                // 处理普通优惠
                if (discountPrice > 0) {
                    // The check is true only when the idle-time part was just added, so the comma
                    // appears only when both discounts are present.
                    if (discountSB.toString().contains("闲时优惠")) {
                        discountSB.append(", ")
                    }
                    discountSB.append("已优惠")
                    discountSB.append(PriceFormatter.format(discountPrice))
                    discountSB.append("元")
                }
                couponTxt?.setVisibility(VISIBLE)
                couponTxt?.setText(discountSB.toString())
            } else {
                couponTxt?.setVisibility(GONE)
            }
        } else {
            couponTxt?.setVisibility(GONE)
        }
    }

    /**
     * 隐藏计算的结果
     */
    fun hideCostView() {
        this.setVisibility(GONE)
        if (this.bottomFadeView != null) {
            this.bottomFadeView!!.setVisibility(GONE)
        }
    }

    /**
     * 显示进度的布局
     *
     * @param isCalCosting
     * true:显示正在计算费用 false:显示正在获取下单前信息
     */
    fun showCalculating(isCalCosting: Boolean) {
        val title: String?
        if (isCalCosting) {
            // true means a fee is being calculated, and false means the pre-order info is being
            // fetched.
            title = "正在计算费用中..."
        } else {
            title = "正在获取下单前信息..."
        }
        calCostingTipsView?.setText(title)
        showLoadingState()
    }

    /**
     * 显示进度
     */
    fun showLoadingState() {
        // The detail entry is disabled while loading, so it cannot open before a result exists.
        openPriceDetailView?.setEnabled(false)
        submitOrder?.setVisibility(GONE)
        costResultLayout?.setVisibility(GONE)
        if (errorMsgView != null) {
            errorMsgView!!.setVisibility(GONE)
        }
        if (progressIcon != null) {
            progressIcon!!.setVisibility(VISIBLE)
        }
        if (calCostingTipsView != null) {
            calCostingTipsView!!.setVisibility(VISIBLE)
        }
    }

    /**
     * 展示费用按钮
     */
    @JvmOverloads
    fun showCostResult(costModel: PreCalcCostResult?, submitOrderText: String? = "") {
        // 还原进度显示状态
        resetLoadingState()
        // With a null model, only the loading views are hidden and the rest of the panel stays as
        // it was.
        if (costModel != null) {
            // 刷新优惠送券的显示情况
            updateCouponView(costModel)
            // 打开明细可用
            openPriceDetailView?.setEnabled(true)
            // 去支付按钮可见
            if (submitOrder != null) {
                submitOrder!!.setVisibility(VISIBLE)
                // Null or empty text falls back to the go_to_pay string, which is also the default
                // argument's case.
                if (TextUtils.isEmpty(submitOrderText)) {
                    submitOrder!!.setText(getResources().getString(R.string.go_to_pay))
                } else {
                    submitOrder!!.setText(submitOrderText)
                }
            }
            // 结果view可见
            costResultLayout?.setVisibility(VISIBLE)
            // 打开右方详情的文字和箭头可以
            costDetailView?.setVisibility(VISIBLE)
            arrowView?.setVisibility(VISIBLE)
            errorMsgView?.setVisibility(GONE)
            if (costResultTxt != null) {
                val contentBuilder = StringBuffer()
                // The currency sign is wrapped in braces in the text given to TextStyler.style
                // below, with the total cost appended after it.
                contentBuilder.append("{￥}").append(costModel.getTotalCost())

                var strColorId = com.dradevio.net.R.color.text_Color_FF8B03
                // Special order types get a different color, used both for the text and for the
                // styled span.
                if (OrderTypeUtil.isSpecialOrderType(costModel.getOrderType())) {
                    strColorId = R.color.text_Color_C9A054
                }
                // Each state sets the size and color again, because showPayState uses 14 and a
                // gray color.
                costResultTxt?.setTextSize(17f)
                costResultTxt?.setTextColor(ResourceUtils.getColor(mContext, strColorId))
                costResultTxt?.setText(
                    TextStyler.style(
                        mContext,
                        contentBuilder.toString(),
                        R.dimen.content_9sp,
                        strColorId,
                        0
                    )
                )
            }
        }
    }

    /**
     * 展示计算完费用的界面
     */
    fun showCostView() {
        this.setVisibility(VISIBLE)
        if (this.bottomFadeView != null) {
            this.bottomFadeView!!.setVisibility(VISIBLE)
        }
    }

    /**
     * 显示错误信息
     *
     * @param msg
     * @param buttonState
     * 0:重新获取 其它:重新计价
     */
    fun showErrorState(msg: String?, buttonState: Int) {
        resetLoadingState()
        // In the error state the detail entry is disabled, and the result row is hidden with its
        // text cleared, so no old price remains.
        openPriceDetailView?.setEnabled(false)
        if (costResultLayout != null) {
            costResultLayout!!.setVisibility(GONE)
            costResultTxt?.setText("")
        }
        if (errorMsgView != null) {
            errorMsgView!!.setVisibility(VISIBLE)
            errorMsgView!!.setText(msg)
        }

        if (submitOrder != null) {
            submitOrder!!.setVisibility(VISIBLE)
            // 去支付按钮可见
            if (buttonState == 0) {
                submitOrder!!.setText("重新获取")
            } else {
                submitOrder!!.setText("重新计价")
            }
        }
    }

    /**
     * 显示支付状态
     */
    fun showPayState(errorMsg: String?) {
        resetLoadingState()
        openPriceDetailView?.setEnabled(false)
        // 去支付按钮可见
        if (submitOrder != null) {
            submitOrder!!.setVisibility(VISIBLE)
            submitOrder!!.setText(getResources().getString(R.string.go_to_pay))
        }

        // 结果view可见
        costResultLayout?.setVisibility(VISIBLE)
        // 打开右方详情的文字和箭头可以
        costDetailView?.setVisibility(GONE)
        arrowView?.setVisibility(GONE)

        errorMsgView?.setVisibility(GONE)

        if (costResultTxt != null) {
            costResultTxt?.setTextSize(14f)
            costResultTxt?.setTextColor(
                ResourceUtils.getColor(
                    mContext,
                    com.dradevio.net.R.color.text_Color_333333
                )
            )
            // The text of the result row is filled from errorMsg by
            // CustomerPageIntents.applyPayText.
            CustomerPageIntents.applyPayText(mContext, costResultTxt, errorMsg)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        costResultLayout = findViewById<View>(com.dradevio.uufreight.R.id.cost_result_layout)
        costResultTxt = findViewById<View>(com.dradevio.uufreight.R.id.cost_result_txt) as TextView?
        errorMsgView = findViewById<View>(com.dradevio.uufreight.R.id.error_msg_view) as TextView?
        submitOrder = findViewById<View>(com.dradevio.uufreight.R.id.submit_order) as TextView?
        findViewById<View>(com.dradevio.uufreight.R.id.submit_parent).setOnClickListener(this)
        costDetailView = findViewById<View>(com.dradevio.uufreight.R.id.cost_detail_view) as TextView?
        arrowView = findViewById<View>(com.dradevio.net.R.id.arrow)
        progressIcon = findViewById<View>(com.dradevio.uufreight.R.id.progress_icon) as ProgressBar?
        calCostingTipsView = findViewById<View>(com.dradevio.uufreight.R.id.calCostingTipsView) as TextView?
        openPriceDetailView = findViewById<View>(com.dradevio.uufreight.R.id.open_price_detail_view)
        couponTxt = findViewById<View>(com.dradevio.uufreight.R.id.coupon_txt) as TextView?
    }

    /** Shows the price of [costModel]: what is paid, the pay button and the detail entry. */
    fun showPrice(costModel: PreCalcCostResult?) {
        // showCostResult runs first for the coupon line and the colors, and its styled total is
        // then replaced by the pay money plus "元". A null model stops after that first call.
        showCostResult(costModel)
        costModel ?: return
        showCostView()
        openPriceDetailView?.setEnabled(true)
        errorMsgView?.setVisibility(GONE)
        costResultLayout?.setVisibility(VISIBLE)
        costDetailView?.setVisibility(VISIBLE)
        arrowView?.setVisibility(VISIBLE)
        costResultTxt?.setText(PriceFormatter.formatMoney(costModel.getPayMoney()) + "元")
        submitOrder?.setVisibility(VISIBLE)
        submitOrder?.setText(getResources().getString(R.string.go_to_pay))
    }

    /** Folds the panel to its pay row (the coupon line hides). */
    fun collapse() {
        // Only the coupon line is hidden, and its text is kept for expand.
        couponTxt?.setVisibility(GONE)
    }

    /** Unfolds the panel: the coupon line shows again when it has text. */
    fun expand() {
        // The coupon line shows again only if it holds text, whether or not the last result hid
        // it.
        if (!TextUtils.isEmpty(couponTxt?.getText())) couponTxt?.setVisibility(VISIBLE)
    }

    fun setBottomFadeView(view: View?) {
        bottomFadeView = view
    }

    /**
     * 设置费用detail view点击事件
     *
     * @param listener
     */
    fun setOnOpenPriceDetailActivityListener(listener: OnClickListener?) {
        // Does nothing if called before onFinishInflate has found the detail view, so the listener
        // must be set after inflation.
        if (this.openPriceDetailView != null) {
            this.openPriceDetailView!!.setOnClickListener(listener)
        }
    }

    fun setOnPayListener(payClickListener: OnClickListener?) {
        // Like the detail listener, this needs onFinishInflate to have run first.
        if (submitOrder != null) {
            submitOrder!!.setOnClickListener(payClickListener)
        }
    }

    override fun onClick(v: View) {
    }
}
