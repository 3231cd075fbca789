/*
 * Shows the discount line of an order placed for someone else, and opens the coupon page when the
 * line is tapped. updateCoupon chooses the text from a PreCalcCostResult and a coupon switch.
 * setCouponText applies that text together with a color and a flag that both shows the arrow and
 * enables the clickable layout. When the layout is enabled, a tap calls
 * CouponActivityListener.onOpenCouponActivity. updateCoupon also takes a "coupon requested" flag
 * and returns its new value, so the caller must keep the returned value and pass it back on the
 * next call.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.uufreight.R
import com.dradevio.util.PriceFormatter
import finals.XLinearLayout

/**
 * 代下单，优惠券布局；
 */
class WebAddOrderCouponView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var couponContentView: TextView? = null
    private var couponLayout: XLinearLayout? = null

    private var arrowView: View? = null

    private var openCouponListener: CouponActivityListener? = null

    init {
        initView()
    }

    /**
     * 初始化 UI
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_addorder_coupon_view, this)

        // Only taps on the coupon layout are handled, and they go to the listener only while one
        // is set.
        val clickListener = OnClickListener { v ->
            if (v == couponLayout) {
                openCouponListener?.onOpenCouponActivity()
            }
        }
        val couponTitleView = findViewById<TextView>(com.dradevio.net.R.id.coupon_title)
        couponContentView = findViewById<TextView>(R.id.coupon_content)
        couponLayout = findViewById<XLinearLayout>(R.id.coupon_layout)
        couponLayout?.setOnClickListener(clickListener)
        arrowView = findViewById<View>(com.dradevio.address.R.id.arrowView)


        //设置优惠券标题
        couponTitleView.text =ToastUtils.buildSpacedText(context,"优","惠 :",com.dradevio.ui.R.dimen.content_14sp,2)
        // Until a price result arrives, the line shows a prompt in normal color, with the arrow
        // visible and the entry enabled.
        setCouponText("请完善订单信息",false,true)
    }

    /**
     * 设置文案
     */
    private fun setCouponText(couponText: String,isRed:Boolean,arrowIsVisible:Boolean){
        // If the content view was not found, nothing changes, including the arrow and the enabled
        // state.
        if (couponContentView != null) {
            if (isRed) {
                couponContentView?.setTextColor(ResourceUtils.getColor(context, com.dradevio.ui.R.color.text_Color_FF2828))
            } else {
                couponContentView?.setTextColor(ResourceUtils.getColor(context, com.dradevio.net.R.color.text_Color_333333))
            }
            couponContentView?.text = couponText
            // Showing the arrow and enabling the layout always go together. When disabled, the
            // layout does not deliver clicks, so the coupon page cannot be opened.
            if (arrowIsVisible){
                arrowView?.visibility= View.VISIBLE

                couponLayout?.isEnabled = true
            }else{
                couponLayout?.isEnabled = false

                arrowView?.visibility= View.GONE
            }
        }
    }

    /**
     * 更新优惠券
     */
    fun updateCoupon(calcResult: PreCalcCostResult?, couponRequested: Boolean, couponSwitch: Int): Boolean {
        var requested = couponRequested
        if (calcResult == null) {
            setCouponText("请完善订单信息",false,true)
        }else{
            val couponText = StringBuffer()
            // A switch value of 0 means coupons are off. The line shows either the activity
            // discount in red or a notice in normal color, and the entry is disabled. In this
            // branch the requested flag is returned unchanged.
            if (couponSwitch == 0) {
                if (calcResult.activityDiscount > 0) {
                    couponText.append("活动优惠")
                            .append(PriceFormatter.formatPrice(calcResult.activityDiscount))
                            .append("元")
                    setCouponText(couponText.toString(),true,false)
                } else {
                    couponText.append("活动订单，无法使用优惠券")
                    setCouponText(couponText.toString(),false,false)
                }
            } else {
                var couponMoney = 0.0
                try {
                    // If converting the coupon discount throws, the error is printed and
                    // couponMoney stays 0.0, which treats the order as having no coupon discount.
                    couponMoney = if (calcResult.couponDiscount != null) (calcResult.couponDiscount?.toDouble() ?: 0.0) else 0.0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (couponMoney > 0.0 || calcResult.idleDiscount > 0.0) {
                    // An activity discount takes precedence over idle-time and coupon discounts
                    // and disables the entry.
                    if (calcResult.activityDiscount > 0) {
                        couponText.append("活动优惠")
                                .append(PriceFormatter.formatPrice(calcResult.activityDiscount))
                                .append("元")
                        setCouponText(couponText.toString(),true,false)
                    }else {
                        if (calcResult.idleDiscount > 0.0) {
                            couponText.append("闲时优惠")
                            couponText.append(PriceFormatter.formatPrice(calcResult.idleDiscount))
                            couponText.append("元")
                        }
                        if (couponMoney > 0.0) {
                            val couponStr = couponText.toString()
                            // When both discounts apply, they are joined with a comma. For
                            // example, idle 2 and coupon 5 give "闲时优惠" + price(2) + "元, 已优惠" +
                            // price(5) + "元".
                            if (couponStr.contains("闲时优惠")) {
                                couponText.append(", ")
                            }
                            couponText.append("已优惠")
                            couponText.append(PriceFormatter.formatPrice(couponMoney))
                            couponText.append("元")
                        }
                        setCouponText(couponText.toString(),true,true)
                    }
                    // Once any discount is present, the requested flag is cleared.
                    requested = false
                } else {
                    // The first result after a coupon request says no coupon was used and clears
                    // the flag. Later results say no coupon is available. In both cases the entry
                    // stays enabled.
                    if (requested) {
                        couponText.append("未使用优惠券")
                        requested = false
                    } else {
                        couponText.append("暂无可用优惠券")
                    }
                    setCouponText(couponText.toString(),false,true)
                }
            }
        }
        return requested
    }

    /**
     * 设置优惠券页面入口监听
     */
    fun setOnOpenCouponActivityListener(listener: CouponActivityListener?) {
        this.openCouponListener = listener
    }

    /**
     * 优惠券页面入口监听
     */
    interface CouponActivityListener {

        /**
         * 打开优惠券
         */
        fun onOpenCouponActivity()
    }


}
