/*
 * A vertical coupon row for the add-order form. It shows a discount summary or a placeholder
 * message, a red-bag entry whose background depends on the cost result, and an optional VIP label.
 * The constructor reads one styled attribute, picks one of two panel layouts and binds the child
 * views from it. Callers reset the row with resetCoupon and then pass each pre-calculation result
 * to bindCoupon. setCouponLayoutEnable toggles whether the row can be tapped, and taps on the row
 * or the red-bag entry go to a CouponClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.bean.UserVipInfo
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.system.app.AppInstance
import com.dradevio.util.PriceFormatter
import finals.XLinearLayout

/**
 * attrs may be null, and then typeId stays 0, which selects the _new panel layout.
 */
class AddOrderCouponView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var couponText: TextView? = null
    private var couponLayout: XLinearLayout? = null
    private var redBagLayout: View? = null
    private var arrowView: View? = null
    private var vipFreeLabel: View? = null

    private var couponClickListener: CouponClickListener? = null

    interface CouponClickListener {
        fun onCouponClick()
        fun onRedBagClick()
    }

    init {
        orientation = VERTICAL
        var typeId = 0
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.AddOrderCouponView)
            // Reads index 0 of the styleable with a default of 0. The array is recycled right
            // after that single read.
            typeId = typedArray.getInt(0, 0)
            typedArray.recycle()
        }
        initView(typeId)
    }

    private fun hideRedBag() {
        if (redBagLayout != null) {
            redBagLayout!!.visibility = GONE
        }
    }

    private fun initView(typeId: Int) {
        // One listener serves both the coupon row and the red-bag entry, and it tells them apart
        // by identity.
        val onClickListener = OnClickListener { v: View? ->
            if (v === couponLayout) {
                couponClickListener?.onCouponClick()
            } else if (v === redBagLayout) {
                couponClickListener?.onRedBagClick()
            }
        }
        // Only typeId 11 or 12 selects view_addorder_coupon_panel. Any other value, including the
        // default 0, selects the _new variant.
        if (typeId == 11 || typeId == 12) {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_addorder_coupon_panel, this)
        } else {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_addorder_coupon_panel_new, this)
        }
        couponText = findViewById(com.dradevio.uufreight.R.id.coupon_content)
        couponLayout = findViewById(com.dradevio.uufreight.R.id.coupon_layout)
        redBagLayout = findViewById(com.dradevio.uufreight.R.id.red_bag_layout)
        // These ids come from several R classes but are all looked up inside the panel just
        // inflated. Any id that is not found leaves its field null, and the ?. calls then skip it.
        arrowView = findViewById(com.dradevio.address.R.id.arrowView)
        vipFreeLabel = findViewById(com.dradevio.addorder.R.id.vipFreeLabelView)
        couponLayout?.setOnClickListener(onClickListener)
        redBagLayout?.setOnClickListener(onClickListener)
    }

    /**
     * 设置优惠券文字
     */
    private fun setCouponText(couponString: String, useHint: Boolean) {
        couponText?.let {
            if (useHint) {
                it.text = couponString
                it.hint = ""
            } else {
                it.text = ""
                it.hint = couponString
            }
        }
    }

    /**
     * 根据试算结果更新红包入口
     */
    private fun updateRedBag(cost: PreCalcCostResult?) {
        if (cost != null) {
            // redBagType 1 and 2 each pick a different background for the visible entry. Any other
            // type, or a null cost, hides it.
            if (cost.redBagType == 1) {
                redBagLayout?.let {
                    it.visibility = VISIBLE
                    it.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_get_red_bag_icon)
                }
            } else if (cost.redBagType == 2) {
                redBagLayout?.let {
                    it.visibility = VISIBLE
                    it.setBackgroundResource(com.dradevio.ui.R.drawable.addorder_send_red_bag_icon)
                }
            } else {
                hideRedBag()
            }
        } else {
            hideRedBag()
        }
    }

    /**
     * 重置优惠券载体
     *
     * @param orderType 订单类型
     */
    fun resetCoupon(orderType: Int) {
        // The flag is true for any orderType except 0 and 3. For example, 1 gives true and 3 gives
        // false.
        couponLayout?.applyStyle(orderType != 0 && orderType != 3)
        setCouponText("请完善订单信息", false)
        hideRedBag()
        // A reset always re-enables the row and shows its arrow again.
        setCouponLayoutEnable(true)
    }

    /**
     * 绑定试算返回数据，更新优惠券展示
     */
    fun bindCoupon(cost: PreCalcCostResult?, model: AddOrderModel) {
        // A null cost resets the text, the red bag and the VIP label, and leaves the row's enabled
        // state unchanged.
        if (cost == null) {
            setCouponText("请完善订单信息", false)
            hideRedBag()
            vipFreeLabel?.visibility = GONE
            return
        }
        var couponPrice = 0.0
        // If the conversion throws, the trace is printed and couponPrice stays 0.0, so the result
        // is treated as having no coupon discount.
        try {
            couponPrice = if (cost.couponPrice != null) cost.couponPrice!!.toDouble() else 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val builder = StringBuffer()
        // For example, freeDiscount 3 with couponPrice 5 produces both formatted parts joined by
        // ", ". couponPrice 5 alone produces only the coupon part.
        if (couponPrice > 0 || cost.freeDiscount > 0) {
            if (cost.freeDiscount > 0) {
                builder.append("闲时优惠").append(PriceFormatter.formatPrice(cost.freeDiscount)).append("元")
            }
            if (couponPrice > 0) {
                // The separator is added only when the free-discount part was appended first.
                if (builder.toString().contains("闲时优惠")) {
                    builder.append(", ")
                }
                builder.append("已优惠").append(PriceFormatter.formatPrice(couponPrice)).append("元")
            }
            setCouponText(builder.toString(), true)
            val userVipInfo: UserVipInfo? = model.getMUserVipInfo()
            // The label needs vipFreeFlag 1, VIP info present and vipDays 1. Even then it stays
            // visible only when vipTitle is non-blank, in which case it is loaded into the label
            // view as an image.
            if (cost.vipFreeFlag == 1 && userVipInfo != null && userVipInfo.vipDays == 1) {
                vipFreeLabel?.visibility = VISIBLE
                val labelIcon = userVipInfo.vipTitle
                if (labelIcon?.isNotBlank() == true) {
                    vipFreeLabel?.visibility = VISIBLE
                    ImageLoader.with(context).load(vipFreeLabel, labelIcon)
                } else {
                    vipFreeLabel?.visibility = GONE
                }
            } else {
                vipFreeLabel?.visibility = GONE
            }
        } else {
            // With no discount, a coupon marked unused hides the red bag. Otherwise the message
            // depends on whether the account has a non-empty enterprise id, and the red bag is
            // updated from the cost.
            if (model.getIsCouponUnused()) {
                builder.append("未使用优惠券")
                hideRedBag()
            } else {
                if (AppInstance.getInstance().getAccountInfo().getEnterpriseId().isNotEmpty()) {
                    builder.append("暂无可用个人优惠券")
                } else {
                    builder.append("暂无可用优惠券")
                }
                updateRedBag(cost)
            }
            // The no-discount messages are passed with false, so they render as hint text.
            setCouponText(builder.toString(), false)
            vipFreeLabel?.visibility = GONE
        }
    }

    /**
     * 是否可用优惠券
     */
    fun setCouponLayoutEnable(isUse: Boolean) {
        if (isUse) {
            couponLayout?.isEnabled = true
            arrowView?.visibility = VISIBLE
        } else {
            couponLayout?.isEnabled = false
            // Disabling also hides the arrow, so the row no longer looks tappable.
            arrowView?.visibility = GONE
        }
    }

    /**
     * A null listener makes taps on the row and the red-bag entry do nothing.
     */
    fun setOnCouponClickListener(listener: CouponClickListener?) {
        this.couponClickListener = listener
    }
}
