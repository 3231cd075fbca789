/*
 * Bottom bar of the order screen combining three panels: payment type, coupon and goods. The
 * payment and coupon panels are found in onFinishInflate; the goods panel sits in a ViewStub and
 * is inflated only when setShowGoodsView(true) is first called. Clicks on any registered panel
 * reach onClick, which forwards them to the CouponGoodsPayListener. updateCouponInfo and
 * updateGoodsInfo turn a pricing result and an order model into panel text; calls before a panel
 * exists do nothing through safe calls.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.addorderui.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.PriceFormatter

/**
 * 下单优惠券物品支付view
 */
class AddOrderBottomCouponGoodsPayView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    //支付方式
    private var payTypePanel: AddOrderBottomPayTypePanel? = null

    //优惠券
    private var couponPanel: AddOrderBottomCouponPanel? = null

    //物品
    private var goodsPanel: AddOrderBottomGoodsPanel? = null

    /**
     * Null until setListener is called; clicks are then ignored.
     */
    private var listener: CouponGoodsPayListener? = null

    /**
     * 设置优惠券信息
     */
    private fun setCouponText(info: CharSequence?, isFull: Boolean) {
        couponPanel?.setCouponInfo(info, isFull)
    }

    /**
     * 设置物品信息
     */
    private fun setGoodsText(info: CharSequence?) {
        // A null or empty summary shows a prompt in the placeholder style; otherwise the text is
        // shown as real details.
        if (info == null || info.isEmpty()) {
            goodsPanel?.setGoodsInfo("请选物品信息", true)
        } else {
            goodsPanel?.setGoodsInfo(info, false)
        }
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: CouponGoodsPayListener?) {
        this.listener = listener
    }

    /**
     * Also called from onFinishInflate to give the panel its initial prompt.
     */
    fun resetPayText() {
        payTypePanel?.setText("选择支付方式")
    }

    /**
     * 更新优惠券信息
     */
    fun updateCouponInfo(result: PreCalcCostResult?, addOrderModel: AddOrderModel) {
        if (result != null) {
            // 优惠券
            var couponValue2 = 0.00
            // The amount string is parsed as a double; an unparseable value is logged and leaves
            // 0, which is treated as no discount. For example "5" gives 5.0 and the highlighted
            // text "券已抵" plus the formatted price plus "元".
            result.getCouponAmount()?.also {
                try {
                    couponValue2 = it.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val info = StringBuffer()
            if (couponValue2 > 0) {
                setCouponText(
                    info.append("券已抵").append(PriceFormatter.formatPrice(couponValue2)).append("元").toString(),
                    true
                )
            } else {
                // With no discount, an available coupon gives the highlighted "有可用券"; otherwise
                // the non-highlighted "无可用券" is shown.
                if (addOrderModel.hasAvailableCoupon()) {
                    setCouponText(info.append("有可用券").toString(), true)
                } else {
                    if (AppInstance.getInstance().getUserConfig().getCouponList().isNotEmpty()) {
                        info.append("无可用券")
                    } else {
                        info.append("无可用券")
                    }
                    setCouponText(info.toString(), false)
                }
            }
        } else {
            // Without a pricing result the panel shows that no coupon is usable.
            setCouponText("无可用券", false)
        }
    }

    fun updateGoodsInfo(addOrderModel: AddOrderModel?) {
        // 物品类型
        var goodType: GoodType? = null
        // 物品信息
        var goodWeight: GoodWeightModel? = null
        addOrderModel?.also {
            goodType = addOrderModel.getGoodType()
            goodWeight = addOrderModel.getGoodWeight()
        }
        val sb = StringBuilder()
        // Type and weight are joined by "/" only when both give text, so type "A" and weight "B"
        // give "A/B". With neither, the empty string makes setGoodsText show its prompt.
        if (goodType != null) {
            sb.append(goodType!!.getTypeName())
        }
        if (goodWeight != null) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append("/")
            }
            sb.append(goodWeight!!.getWeightText())
        }
        setGoodsText(sb.toString())
    }

    override fun onClick(v: View) {
        // Panels are matched by identity; the goods panel only matches once it has been inflated.
        if (v === couponPanel) {
            listener?.onCouponClick()
        } else if (v === goodsPanel) {
            listener?.onGoodsClick()
        } else if (v === payTypePanel) {
            listener?.onPayTypeClick()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The goods panel is not looked up here because it stays inside its ViewStub until
        // setShowGoodsView inflates it.
        payTypePanel = findViewById<AddOrderBottomPayTypePanel>(R.id.mAddOrderBottomPayTypePanel)
        couponPanel = findViewById<AddOrderBottomCouponPanel>(R.id.mAddOrderBottomCouponPanel)
        payTypePanel?.setOnClickListener(this)
        couponPanel?.setOnClickListener(this)

        // 初始化支付方式
        resetPayText()
    }

    /**
     * 设置优惠券布局是否可以点击
     */
    fun setCouponLayoutEnable(isEnable: Boolean) {
        couponPanel?.isEnabled = isEnable
    }

    /**
     * 设置支付信息
     */
    fun setPayText(info: CharSequence?) {
        payTypePanel?.setText(info)
    }

    /**
     * 设置是否显示物品信息
     */
    fun setShowGoodsView(visible: Boolean) {
        if (visible) {
            // A ViewStub removes itself when inflated, so it is inflated once and the stored panel
            // is reused on later calls.
            if (goodsPanel == null) {
                goodsPanel = (findViewById<View>(R.id.mAddOrderBottomGoodsPanelStub) as ViewStub)
                    .inflate() as AddOrderBottomGoodsPanel
                goodsPanel?.setOnClickListener(this)
            }
            goodsPanel?.setVisibility(View.VISIBLE)
        } else {
            // Hiding before the panel was ever inflated does nothing.
            goodsPanel?.setVisibility(View.GONE)
        }
    }

    /**
     * Callbacks for taps on the three panels, forwarded by onClick.
     */
    interface CouponGoodsPayListener {
        fun onCouponClick()
        fun onPayTypeClick()
        fun onGoodsClick()
    }

}
