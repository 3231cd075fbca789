/*
 * Shows the normal and urgent delivery choices side by side, each with an estimated arrival time
 * and a price, and keeps them updated from a PreCalcCostResult. bindResult stores the route,
 * minutes and saved minutes from the result and the coupon flag from the model. It then fills in
 * the times, prices and saved-time badge and marks the chosen side. updateEstimate builds both
 * times with FeeCalculator, using timeMinutes minus saveTimeMinutes for the urgent one, and can
 * reschedule itself through refreshRunnable once a minute. A click on either side asks the
 * listener through canSelectPrice before switching the selection, and the tip view only forwards
 * its click.
 */
package com.dradevio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.FeeCalculator
import com.alvirel.common.span.ColorUtil
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.system.app.AppInstance
import com.dradevio.ui.R
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler

class AddOrderUrgentView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private var normalPriceLayout: View? = null         // 普通价格整体（本身可点击）
    private var normalTimeText: TextView? = null        // 普通状态下的时间
    private var normalPriceText: TextView? = null       // 普通状态下的费用

    private var orderPriceLayout: View? = null          // 加急价格整体（本身可点击）
    private var orderTimeText: TextView? = null         // 加急状态下的时间
    private var orderPriceText: TextView? = null        // 加急状态下的费用
    /**
     * Minutes the urgent option saves; it is subtracted from timeMinutes for the urgent estimate
     * and shown in the badge.
     */
    private var saveTimeMinutes = 0
    private var saveTimeText: TextView? = null          // 加急节省的时间
    private var saveTimeIcon: View? = null              // 加急经过的时间显示Icon
    /**
     * True when the bound couponId is non-null and does not start with "0"; it is passed to
     * FeeCalculator, and while it is true the minute-by-minute refresh does not start.
     */
    private var hasCoupon = false
    private var tipView: View? = null                   // 点击提示View
    private var disabledText: TextView? = null          // 加急不可用提醒
    private var useableView: View? = null               // 加急可用的View

    private var insuranceListener: OnInsuranceClickListener? = null

    /**
     * Calls updateEstimate(true), which posts this runnable again, so once started it runs every
     * 60 seconds until removeCallbacks is called.
     */
    private val refreshRunnable = Runnable { updateEstimate(true) }

    private var routeId: String? = ""
    /**
     * -1 means there is no estimate yet; any negative value makes updateEstimate show the
     * calculating text.
     */
    private var timeMinutes = -1

    /**
     * Texts shorter than three characters become empty. With shouldSpan, all but the last two
     * characters are bold, so "¥12 起" has "¥12" in bold.
     */
    private fun formatPrice(priceText: String?, shouldSpan: Boolean = false): CharSequence? {
        if (priceText == null || priceText.length < 3) return ""

        if (!shouldSpan) return priceText

        val builder = ColorUtil.Builder().setStyle(Typeface.BOLD)
        return TextStyler.spanText(context, priceText, 0, priceText.length - 2, builder)
    }

    private fun hasPriceValue(result: PreCalcCostResult): Boolean {
        val price = result.orderPrice
        val hint = result.orderPriceHint
        // True when orderPrice is null or empty, or when a hint exists. In those cases callers
        // show orderPriceHint, which gives empty text if the hint is missing too.
        return price.isNullOrEmpty() || !hint.isNullOrEmpty()
    }

    private fun setTextSafely(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    private fun updateSupportState(serviceType: Int) {
        if (OrderTypeUtil.isUnsupportedType(serviceType)) {
            orderPriceLayout?.alpha = 0.5f
            disabledText?.visibility = VISIBLE
            // Unsupported service types keep the urgent side visible but faded to half opacity,
            // and the usable part is swapped for this message.
            disabledText?.text = "返程单暂不支持\n加急配送服务"
            useableView?.visibility = GONE
        } else {
            orderPriceLayout?.alpha = 1.0f
            disabledText?.visibility = GONE
            useableView?.visibility = VISIBLE
        }
    }

    private fun updatePriceText(result: PreCalcCostResult, isOrderSelected: Boolean) {
        // 普通费用
        val normalText = normalPriceText
        // When the normal side is chosen, this label shows normalPrice, so "12" gives "¥12 起" and
        // null gives "¥-- 起". Otherwise it shows orderPriceHint or orderPrice.
        val normalPriceDisplay = when {
            !isOrderSelected -> when {
                result.normalPrice.isNullOrEmpty() -> formatPrice("¥-- 起")
                else -> formatPrice("¥${result.normalPrice} 起")
            }
            hasPriceValue(result) -> formatPrice(result.orderPriceHint)
            else -> formatPrice("¥${result.orderPrice} 起")
        }
        setTextSafely(normalText, normalPriceDisplay)

        // 加急费用
        val hintText = orderPriceText
        // The reverse of the choice above: with the urgent side chosen, this label shows
        // normalPrice; otherwise it shows orderPriceHint or orderPrice.
        val hintPriceDisplay = when {
            isOrderSelected -> when {
                result.normalPrice.isNullOrEmpty() -> formatPrice("¥-- 起")
                else -> formatPrice("¥${result.normalPrice} 起")
            }
            hasPriceValue(result) -> formatPrice(result.orderPriceHint)
            else -> formatPrice("¥${result.orderPrice} 起")
        }
        setTextSafely(hintText, hintPriceDisplay)
    }

    private fun updateSaveTime(saveTimeMinutes: Int, result: PreCalcCostResult, isOrderSelected: Boolean) {
        // 当前价格为Hint且需要隐藏时间
        val shouldHideHintTime = hasPriceValue(result) && !isOrderSelected

        if (saveTimeMinutes > 0 && !shouldHideHintTime) {
            saveTimeText?.visibility = VISIBLE
            saveTimeIcon?.visibility = VISIBLE
            saveTimeText?.text = "快${saveTimeMinutes}分钟"
        } else {
            saveTimeText?.visibility = GONE
            saveTimeIcon?.visibility = GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateEstimate(needReschedule: Boolean) {
        if (timeMinutes >= 0) {
            val app = AppInstance.getInstance()
            val prefix = "预计"
            val suffix = "前送达"
            // Only the part between prefix and suffix is enlarged and bold: the span runs from
            // prefix.length (2) to the length minus suffix.length (3).
            val standardText = "$prefix${FeeCalculator.calculate(app, routeId, timeMinutes, hasCoupon)}$suffix"
            val style = ColorUtil.Builder().setSize(R.dimen.content_16dp).setStyle(Typeface.BOLD)
            normalTimeText?.text = TextStyler.spanText(context, standardText, prefix.length, standardText.length - suffix.length, style)

            val urgentText = "$prefix${FeeCalculator.calculate(app, routeId, timeMinutes - saveTimeMinutes, hasCoupon)}$suffix"
            orderTimeText?.text = TextStyler.spanText(context, urgentText, prefix.length, urgentText.length - suffix.length, style)

            if (needReschedule) {
                // Removing the pending callback first keeps at most one refresh queued.
                removeCallbacks(refreshRunnable)
                postDelayed(refreshRunnable, 60000L)
            }
        } else {
            // A negative timeMinutes stops any pending refresh, so a later refresh does not
            // overwrite the placeholder text.
            removeCallbacks(refreshRunnable)
            normalTimeText?.text = "正在计算中..."
            orderTimeText?.text = "正在计算中..."
        }
    }

    /**
     * Restores the placeholders and selects the normal side; it does not clear the stored route,
     * the minutes or the listener.
     */
    fun reset() {
        visibility = GONE
        normalPriceLayout?.setSelected(true)
        orderPriceLayout?.setSelected(false)
        normalTimeText?.text = "正在计算中..."
        normalPriceText?.text = "¥-- 起"
        orderTimeText?.text = "正在计算中..."
        orderPriceText?.text = "¥-- 起"
        saveTimeText?.text = ""
        saveTimeText?.visibility = GONE
        saveTimeIcon?.visibility = GONE

        disabledText?.text = ""
        disabledText?.visibility = GONE
        useableView?.visibility = VISIBLE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val listener = object : ClickListener() {
            override fun onViewClick(v: View) {
                when (v) {
                    normalPriceLayout -> {
                        // The selection changes only when the listener returns true; with no
                        // listener set, the click does nothing.
                        if (insuranceListener?.canSelectPrice(0) == true) {
                            normalPriceLayout?.setSelected(true)
                            orderPriceLayout?.setSelected(false)
                        }
                    }
                    orderPriceLayout -> {
                        if (insuranceListener?.canSelectPrice(1) == true) {
                            normalPriceLayout?.setSelected(false)
                            orderPriceLayout?.setSelected(true)
                        }
                    }
                    tipView -> insuranceListener?.onInsuranceTipClick()
                }
            }
        }
        normalPriceLayout = findViewById(com.dradevio.uufreight.R.id.urgentNormalPriceLayout)
        // The inflated layout must contain these ids; !! throws here, and again at tipView below,
        // if a view is missing.
        normalPriceLayout!!.setOnClickListener(listener)
        normalTimeText = findViewById(com.dradevio.uufreight.R.id.urgentNormalTimeText)
        normalPriceText = findViewById(com.dradevio.uufreight.R.id.urgentNormalPriceText)

        orderPriceLayout = findViewById(com.dradevio.uufreight.R.id.urgentOrderPriceLayout)
        orderPriceLayout!!.setOnClickListener(listener)
        orderTimeText = findViewById(com.dradevio.uufreight.R.id.urgentOrderTimeText)
        orderPriceText = findViewById(com.dradevio.uufreight.R.id.urgentOrderPriceText)

        saveTimeText = findViewById(com.dradevio.uufreight.R.id.urgentOrderSaveTimeText)
        saveTimeIcon = findViewById(com.dradevio.uufreight.R.id.urgentOrderSaveTimeIcon)
        tipView = findViewById(com.dradevio.uufreight.R.id.urgentOrderTipView)
        disabledText = findViewById(com.dradevio.uufreight.R.id.urgentOrderDisabledText)
        useableView = findViewById(com.dradevio.uufreight.R.id.urgentOrderUseableView)
        tipView!!.setOnClickListener(listener)
    }

    /**
     * 绑定选择结果和订单模型
     */
    @SuppressLint("SetTextI18n")
    fun bindResult(visible: Boolean, result: PreCalcCostResult?, addOrderModel: AddOrderModel) {
        // A null result returns before visibility is touched, so the view keeps whatever state it
        // already had.
        result?: return
        if (visible) {
            // selectedType 1 marks the urgent side, matching the type 1 that the urgent click
            // passes to canSelectPrice.
            val isOrderSelected = addOrderModel.selectedType == 1
            val couponId = addOrderModel.couponId
            hasCoupon = couponId != null && !couponId.startsWith("0")
            timeMinutes = result.timeMinutes
            routeId = result.routeId
            saveTimeMinutes = result.saveTimeMinutes

            // Cancels any pending refresh before updateEstimate, so a new one is scheduled only
            // when timeMinutes is known and there is no coupon.
            removeCallbacks(refreshRunnable)
            updateEstimate(timeMinutes != -1 && !hasCoupon)
            updatePriceText(result, isOrderSelected)
            updateSaveTime(saveTimeMinutes, result, isOrderSelected)

            normalPriceLayout?.setSelected(!isOrderSelected)
            orderPriceLayout?.setSelected(isOrderSelected)
            updateSupportState(addOrderModel.serviceType)
        } else {
            removeCallbacks(refreshRunnable)
        }
        // Visibility is set last, so the panel appears already filled in.
        visibility = if (visible) VISIBLE else GONE
    }

    /**
     * 设置点击监听
     */
    fun setOnInsuranceClickListener(insuranceListener: OnInsuranceClickListener?) {
        this.insuranceListener = insuranceListener
    }

    /**
     * 保价的点击触发事件
     */
    interface OnInsuranceClickListener {
        /**
         * 触发提示消息
         */
        fun onInsuranceTipClick()

        /**
         * 当加速选择修改的时候触发
         *
         * @param type 选择的类型 0：普通类型 1：加急类型
         */
        fun canSelectPrice(type: Int): Boolean
    }
}
