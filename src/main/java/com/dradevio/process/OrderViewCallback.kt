/*
 * Declares what the add-order helpers call on the page's views: the cost panel, coupons, addresses
 * and order sections, on top of ProcessHelper's single resetState. OrderProcessHelperImpl reaches
 * it by casting the view controller's process helper, so a page whose helper does not implement it
 * gets none of these calls. The only method with a body, resetState(orderModel), turns
 * ProcessHelper's one reset into the steps it runs in order.
 */
package com.dradevio.process

import android.view.View
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.bean.PhoneNumProtectModel
import com.dradevio.net.order.CouponResponse

/**
 * What the add-order page's helpers ask of its views: each section of the order form, the cost
 * panel at the bottom and the coupon offers.
 */
interface OrderViewCallback : ProcessHelper {

    /** Resets the choices the views keep themselves (selected recharge, coupon packet...). */
    fun resetState()

    /** Every section back to [addOrderModel], as when the page opens. */
    fun resetViews(addOrderModel: AddOrderModel)

    /** The ads of the order type. */
    fun bindAd(addOrderModel: AddOrderModel)

    /**
     * With a model, every section is redrawn from it and its ads bound, then the views' own
     * choices are reset; with null only resetState() runs. For example, resetState(null) keeps the
     * shown addresses and clears only what the views hold themselves.
     */
    override fun resetState(orderModel: AddOrderModel?) {
        if (orderModel != null) {
            resetViews(orderModel)
            bindAd(orderModel)
        }
        // Runs last in both cases, so the views' own choices are cleared after any redraw.
        resetState()
    }

    fun getScrollLayout(): View?

    // ---------------------------------------------------------------- cost panel

    fun setLoading(isShow: Boolean)

    /**
     * After each successful price, the price helper calls this with false and null for the last
     * two, right after handleOrderState(-1).
     */
    fun showCostResult(costResult: PreCalcCostResult, orderType: Int, canPayClient: Boolean, token: String?)

    /**
     * Gets the failed request's message and code, or the fixed failure text and -1 when there is
     * no response code.
     */
    fun showErrorCost(message: String?, errorCode: Int)

    /**
     * Gets the prompt for the missing address while no price can be calculated; loading is turned
     * off just before.
     */
    fun showTipState(tip: String?)

    /** -3 hides the cost panel, -2 and -1 show it. */
    fun handleOrderState(state: Int)

    fun refreshClientPay(canPayClient: Boolean)

    fun isPriceDetailShowing(): Boolean

    fun hidePriceDetail()

    fun showPayBtnOnly()

    /**
     * Called last after a successful price, with the same result and model.
     */
    fun bindCouponAndCost(result: PreCalcCostResult?, addOrderModel: AddOrderModel)

    fun updateCouponGoodsModel(addOrderModel: AddOrderModel)

    fun setCouponPayText(addOrderModel: AddOrderModel?)

    fun setUPlusOpenInfo(couponResponse: CouponResponse?)

    // ---------------------------------------------------------------- coupons

    fun handleCouponList(couponResponse: CouponResponse?)

    fun showFallCoupon(bgUrl: String, imageUrl: String, couponBean: CouponList)

    fun resetCouponPacket()

    fun setCouponPacketSelected(selected: Boolean)

    fun isCouponPacketSelected(): Boolean

    fun isRechargeSelected(): Boolean

    fun setRechargeSelected(selected: Boolean)

    fun bindRecharge(rechargeDiscountItem: AddOrderRechargeBean.RechargeDiscountItem?)

    fun resetRecharge()

    // ---------------------------------------------------------------- addresses

    fun updateSendAddressInfo(addOrderModel: AddOrderModel, priceBean: PriceBean?)

    fun updateReceiveAddressInfo(addOrderModel: AddOrderModel)

    fun showSendAddressAnimated(animated: Boolean)

    fun setAddressPanelVisible(visible: Boolean)

    fun showEmptyState()

    // ---------------------------------------------------------------- order sections

    fun updateTime(sendType: Int, payType: Int)

    fun bindAppointment(addOrderModel: AddOrderModel)

    fun setGoodsMoneyLoading(shown: Boolean)

    fun setGoodsMoneyText(moneyText: String?)

    fun setPlusMoney(money: Int)

    fun bindOrderDetailsAndPrice(priceBean: PriceBean?, addOrderModel: AddOrderModel)

    fun bindUploadImage()

    fun setNoteText(note: String?)

    fun setNoteHint(hint: CharSequence?)

    /**
     * Called once rules load, with the model's goods type, which was filled from the rules if it
     * was empty.
     */
    fun bindGoodTypes(goodTypeList: ArrayList<GoodType>?, goodType: GoodType?)

    /**
     * Gets the model's weight after each rules load, whether or not the weight section is shown.
     */
    fun bindGoodsWeight(goodWeightModel: GoodWeightModel?)

    /**
     * True only when the rules list at least one weight.
     */
    fun setGoodsWeightShown(shown: Boolean)

    fun bindServiceMoney(serviceMoney: String?)

    fun setServiceTimeLength(text: String?)

    fun bindItems(homeConfigBean: HomeConfigBean?, priceBean: PriceBean?, addOrderModel: AddOrderModel)

    fun bindServiceItem(item: HomeConfigBean, pBean: PriceBean, addOrderModel: AddOrderModel)

    fun setCodAmount(codAmount: Int)

    fun setDriverInfo(addOrderDriverInfo: AddOrderDriverInfo?)

    fun bindUrgentResult(visible: Boolean, priceInfo: PreCalcCostResult?, addOrderModel: AddOrderModel)

    fun resetUrgentView()

    fun setInsuranceVisible(visible: Boolean)

    fun updateInsurance(addOrderModel: AddOrderModel, priceBean: PriceBean?)

    fun bindTimeGuarantee(addOrderModel: AddOrderModel)

    fun setPhoneNumProtectVisible(visible: Boolean)

    fun bindPhoneNumProtect(protectModel: PhoneNumProtectModel?)

    /**
     * Shown, together with setTransportText, for buy orders, which pick the transport on a wheel.
     */
    fun setTransportVisible(visible: Boolean)

    /**
     * Used instead for two-address orders, which pick the transport in a grid.
     */
    fun setNewTransportVisible(visible: Boolean, addOrderModel: AddOrderModel)

    fun setTransportText(customerModel: CustomerModel?)

    fun setIncubatorShown(shown: Boolean)

    fun setIncubatorSelected(selected: Boolean)

    fun showTips(tips: String?)

    fun setTipsText(tipsText: String?)
}
