/*
 * Drives the bottom cost panel of the add-order form. The left cost view, pay button and U-plus
 * open view come from the panel layout at construction. The price detail popup, the client pay
 * button and the coupon/goods/pay view are each inflated from a ViewStub the first time they are
 * needed and reused afterwards. Callers move the panel between states with setLoading,
 * showCostResult, showErrorCost and showTipState, and the last three first clear old state through
 * resetConfig. The price detail and client pay button copy the listener and mask view when they
 * are inflated, so setOnOrderPayClickListener and setMaskView should be called before the first
 * showCostResult.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.addorderui.view.AddOrderBottomCouponGoodsPayView
import com.dradevio.addorderui.view.AddOrderUPlusOpenView
import com.dradevio.net.order.OrderDetail
import com.dradevio.ui.R
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ValueConverter
import com.dradevio.view.AddOrderCostLeftView
import com.dradevio.view.AddOrderPayBtn
import com.dradevio.view.PriceDetailPopView

/**
 * 价格预估收口控件。
 */
class AddorderCostViewNew(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {
    private var costLeftView: AddOrderCostLeftView? = null
    private var payBtn: AddOrderPayBtn? = null
    private var uPlusOpenView: AddOrderUPlusOpenView? = null
    /**
     * Stays null until the first showCostResult, so every caller guards against null.
     */
    private var priceDetailView: PriceDetailPopView? = null
    /**
     * Created only when showCostResult finds client pay enabled; until then the client-pay methods
     * do nothing.
     */
    private var clientPayBtn: AddOrderClientPayBtn? = null
    /**
     * Inflated by setOrderType, and only for order types that OrderTypeUtil.isShowCouponGoodsPay
     * accepts.
     */
    private var couponGoodsPayView: AddOrderBottomCouponGoodsPayView? = null
    private val context: Context
    private var orderPayClickListener: CostActionListener? = null
    private var maskView: View? = null

    /**
     * The coupon view's callbacks pass CLICK_COUPON, CLICK_GOODS or CLICK_PAY_TYPE to onClick; the
     * pay button, price detail and client pay button receive this listener directly.
     */
    interface CostActionListener {
        fun onClick(payType: Int)
        fun onUPlusOpenClick()
    }

    /**
     * A null or empty tip dismisses any earlier popup, so a tip from a previous result does not
     * stay on screen.
     */
    private fun showLeftTip(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            costLeftView?.showPopup(tip)
        } else {
            resetLeftView()
        }
    }

    private fun resetLeftView() {
        costLeftView?.dismissPopup()
    }

    /**
     * Puts the pay button, client pay button and left view back to a blank state before a new
     * result, error or tip is drawn.
     */
    private fun resetConfig() {
        payBtn?.resetBtnStateAndText()
        clientPayBtn?.reset()
        costLeftView?.hideAll()
    }

    private fun initCouponGoodsPayView(orderType: Int) {
        // The null check keeps the stub from being inflated twice; an inflated ViewStub replaces
        // itself in its parent, so a second lookup would not find it.
        if (OrderTypeUtil.isShowCouponGoodsPay(orderType) && couponGoodsPayView == null) {
            val view = findViewById<View>(com.dradevio.uufreight.R.id.addOrderCouponGoodsPayViewStub) as ViewStub
            couponGoodsPayView = view.inflate() as AddOrderBottomCouponGoodsPayView
            val isShow = OrderTypeUtil.isShowGoodsView(orderType)
            couponGoodsPayView?.setShowGoodsView(isShow)
            couponGoodsPayView?.setListener(object :
                AddOrderBottomCouponGoodsPayView.CouponGoodsPayListener {
                // The callbacks read orderPayClickListener at click time, so a listener set after
                // inflation still receives these clicks.
                override fun onCouponClick() {
                    if (orderPayClickListener != null) orderPayClickListener!!.onClick(
                        CLICK_COUPON
                    )
                }

                override fun onGoodsClick() {
                    if (orderPayClickListener != null) orderPayClickListener!!.onClick(
                        CLICK_GOODS
                    )
                }

                override fun onPayTypeClick() {
                    if (orderPayClickListener != null) orderPayClickListener!!.onClick(
                        CLICK_PAY_TYPE
                    )
                }
            })
        }
    }

    private fun formatPayText(addOrderModel: AddOrderModel?): String {
        return ValueConverter.getPayTypeText(addOrderModel?.getPayType())
    }

    /**
     * Does nothing until setOrderType has inflated the coupon view.
     */
    fun refreshCouponGoodsPay(
        calculateModel: PreCalcCostResult?,
        addOrderModel: AddOrderModel
    ) {
        couponGoodsPayView?.updateCouponInfo(
            calculateModel, addOrderModel
        )
    }

    fun updateCouponGoodsModel(addOrderModel: AddOrderModel?) {
        //更新优惠券view的模型
        couponGoodsPayView?.updateGoodsInfo(addOrderModel)
    }

    fun setCouponPayText(addOrderModel: AddOrderModel?) {
        couponGoodsPayView?.setPayText(formatPayText(addOrderModel))
    }

    fun setUPlusOpenInfo(orderDetail: OrderDetail?) {
        uPlusOpenView?.setTipsText(orderDetail?.getTipsText())
    }

    fun setCouponLayoutEnable(enable: Boolean) {
        couponGoodsPayView?.setCouponLayoutEnable(enable)
    }

    fun setPayTypeState(payType: Int) {
        // Passes true only when payType is 1.
        payBtn?.setButtonBackground(payType == 1)
    }

    fun showPayBtnOnly() {
        clientPayBtn?.let {
            it.visibility = GONE
            it.dismissPopup()
        }

        payBtn?.visibility = VISIBLE
    }

    fun hide() {
        setVisibility(GONE)
    }

    fun dismissPriceDetail() {
        if (priceDetailView != null) {
            priceDetailView!!.hide()
        }
    }

    /**
     * Hides the left view and any client pay button, lets the pay button show the price for this
     * type, then inflates the coupon view if the type needs it.
     */
    fun setOrderType(ordertype: Int) {
        costLeftView?.hideAll()
        payBtn?.showPrice(ordertype)
        if (clientPayBtn != null) {
            clientPayBtn!!.hide()
        }
        initCouponGoodsPayView(ordertype)
    }

    fun isPriceDetailShowing(): Boolean {
        // Returns false before the first cost result, because the popup does not exist yet.
        return priceDetailView != null && priceDetailView!!.visibility == VISIBLE
    }

    fun clearCostViews() {
        resetLeftView()
        if (clientPayBtn != null) {
            clientPayBtn!!.release()
        }
        if (priceDetailView != null) {
            priceDetailView!!.reset()
        }
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that passes a null cost.
     */
    @JvmOverloads
    fun updateClientPay(canPayClient: Boolean, cost: PreCalcCostResult? = null) {
        if (clientPayBtn != null) {
            clientPayBtn!!.setPayEnabled(canPayClient, cost)
        }
    }

    fun setLoading(isLoading: Boolean) {
        costLeftView?.showCalculating(isLoading)
        if (clientPayBtn != null) {
            clientPayBtn!!.setLoading(false)
        }
        payBtn?.showLoading()
        // Client pay stays disabled while loading; the next showCostResult enables it again.
        updateClientPay(false)
    }

    fun showErrorCost(message: String?, errorCode: Int) {
        resetConfig()
        costLeftView?.showMessage(message)
        if (clientPayBtn != null) {
            clientPayBtn!!.reset()
        }
        payBtn?.showRecalcText(errorCode)
    }

    fun showCostResult(
        cost: PreCalcCostResult,
        canPayClient: Boolean,
        token: String?
    ) {
        resetConfig()
        // Example: a client pay money of 12.5 gives price 12.5, so client pay is enabled when
        // canPayClient is true. A null value, or one that throws on conversion, leaves price at
        // 0.0 and disables client pay.
        var price = 0.0
        try {
            price = if (cost.getClientPayMoney() != null) cost.getClientPayMoney()?.toDouble() ?: 0.0 else 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val isClientPayEnable = canPayClient && price > 0
        // The listener and mask are copied only here, so later calls to setMaskView do not reach
        // an already inflated popup.
        if (priceDetailView == null) {
            val view = findViewById<View>(com.dradevio.uufreight.R.id.priceDetailViewStub) as ViewStub
            priceDetailView = view.inflate() as PriceDetailPopView
            priceDetailView?.setOnOrderPayClickListener(orderPayClickListener)
            priceDetailView?.setMaskView(maskView)
        }
        priceDetailView?.bindCostResult(cost)
        payBtn?.showText("", cost.getSendType())

        // The button is created only once client pay is enabled. After that it is rebound on every
        // result, including results that disable it.
        if (isClientPayEnable) {
            if (clientPayBtn == null) {
                val view = findViewById<View>(com.dradevio.uufreight.R.id.clientPayBtnViewStub) as ViewStub
                clientPayBtn = view.inflate() as AddOrderClientPayBtn
                clientPayBtn?.setOnClientPayClickListener(orderPayClickListener)
            }
        }
        if (clientPayBtn != null) {
            clientPayBtn!!.bindCost(isClientPayEnable, token, cost)
        }
        costLeftView?.showResult(cost)
        showLeftTip(cost.getCostTip())
    }

    fun showTipState(tip: String?, payTextType: Int) {
        resetConfig()
        payBtn?.showPriceText(payTextType)
        if (clientPayBtn != null) {
            clientPayBtn!!.visibility = GONE
            clientPayBtn!!.dismissPopup()
        }
        costLeftView?.showResultError(tip)
    }

    fun show() {
        visibility = VISIBLE
    }

    fun setMaskView(view: View?) {
        maskView = view
    }

    /**
     * The pay button gets the listener at once, while lazily inflated children copy the field when
     * they are inflated.
     */
    fun setOnOrderPayClickListener(listener: CostActionListener?) {
        orderPayClickListener = listener
        payBtn?.setOnOrderPayClickListener(listener)
    }

    private fun initViews() {
        // With attachToRoot true, inflate returns this panel, so the lookups below search the
        // inflated children.
        val rootView = LayoutInflater.from(context)
            .inflate(
                com.dradevio.uufreight.R.layout.view_cost_panel_new, this,
                true
            )
        // The same listener is set on the panel and on the left view, but only left-view taps
        // toggle the details. Making the panel clickable keeps taps on its background from
        // reaching views behind it.
        val mClickListener = OnClickListener { v ->
            if (v === costLeftView) {
                //显示价格详情
                priceDetailView?.toggle(costLeftView)
            }
        }
        setOnClickListener(mClickListener)
        costLeftView = rootView.findViewById(com.dradevio.uufreight.R.id.addOrderCostLeftView)
        costLeftView?.setOnClickListener(mClickListener)
        payBtn = rootView.findViewById(com.dradevio.uufreight.R.id.addOrderPayBtn)
        uPlusOpenView = rootView.findViewById(com.dradevio.uufreight.R.id.addOrderUPlusOpenView)
        uPlusOpenView?.setOpenViewClickListener { orderPayClickListener?.onUPlusOpenClick() }
    }

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        /**
         * CLICK_ values are the codes the coupon view callbacks pass to
         * CostActionListener.onClick.
         */
        const val CLICK_PAY_TYPE = 5
        const val CLICK_COUPON = 6
        const val CLICK_GOODS = 7
        const val TYPE_8 = 8
    }

    init {
        setBackgroundResource(R.drawable.rect_gradient_00ffffff_ffffff)
        // The context property must be assigned before initViews, which inflates the layout with
        // it.
        this.context = context
        initViews()
    }
}
