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

    override fun resetState(orderModel: AddOrderModel?) {
        if (orderModel != null) {
            resetViews(orderModel)
            bindAd(orderModel)
        }
        resetState()
    }

    fun getScrollLayout(): View?

    // ---------------------------------------------------------------- cost panel

    fun setLoading(isShow: Boolean)

    fun showCostResult(costResult: PreCalcCostResult, i: Int, z: Boolean, str: String?)

    fun showErrorCost(str: String?, i: Int)

    fun showTipState(str: String?)

    /** -3 hides the cost panel, -2 and -1 show it. */
    fun handleOrderState(state: Int)

    fun refreshClientPay(z: Boolean)

    fun isPriceDetailShowing(): Boolean

    fun hidePriceDetail()

    fun showPayBtnOnly()

    fun bindCouponAndCost(result: PreCalcCostResult?, addOrderModel: AddOrderModel)

    fun updateCouponGoodsModel(addOrderModel: AddOrderModel)

    fun setCouponPayText(addOrderModel: AddOrderModel?)

    fun setUPlusOpenInfo(couponResponse: CouponResponse?)

    // ---------------------------------------------------------------- coupons

    fun handleCouponList(couponResponse: CouponResponse?)

    fun showFallCoupon(bgUrl: String, imageUrl: String, couponBean: CouponList)

    fun resetCouponPacket()

    fun setCouponPacketSelected(z: Boolean)

    fun isCouponPacketSelected(): Boolean

    fun isRechargeSelected(): Boolean

    fun setRechargeSelected(z: Boolean)

    fun bindRecharge(rechargeDiscountItem: AddOrderRechargeBean.RechargeDiscountItem?)

    fun resetRecharge()

    // ---------------------------------------------------------------- addresses

    fun updateSendAddressInfo(addOrderModel: AddOrderModel, priceBean: PriceBean?)

    fun updateReceiveAddressInfo(addOrderModel: AddOrderModel)

    fun showSendAddressAnimated(z: Boolean)

    fun setAddressPanelVisible(z: Boolean)

    fun showEmptyState()

    // ---------------------------------------------------------------- order sections

    fun updateTime(j: Int, j2: Int)

    fun bindAppointment(addOrderModel: AddOrderModel)

    fun setGoodsMoneyLoading(z: Boolean)

    fun setGoodsMoneyText(str: String?)

    fun setPlusMoney(i: Int)

    fun bindOrderDetailsAndPrice(priceBean: PriceBean?, addOrderModel: AddOrderModel)

    fun bindUploadImage()

    fun setNoteText(str: String?)

    fun setNoteHint(charSequence: CharSequence?)

    fun bindGoodTypes(goodTypeList: ArrayList<GoodType>?, goodType: GoodType?)

    fun bindGoodsWeight(goodWeightModel: GoodWeightModel?)

    fun setGoodsWeightShown(z: Boolean)

    fun bindServiceMoney(str: String?)

    fun setServiceTimeLength(str: String?)

    fun bindItems(homeConfigBean: HomeConfigBean?, priceBean: PriceBean?, addOrderModel: AddOrderModel)

    fun bindServiceItem(item: HomeConfigBean, pBean: PriceBean, addOrderModel: AddOrderModel)

    fun setCodAmount(i: Int)

    fun setDriverInfo(addOrderDriverInfo: AddOrderDriverInfo?)

    fun bindUrgentResult(z: Boolean, priceInfo: PreCalcCostResult?, addOrderModel: AddOrderModel)

    fun resetUrgentView()

    fun setInsuranceVisible(z: Boolean)

    fun updateInsurance(addOrderModel: AddOrderModel, priceBean: PriceBean?)

    fun bindTimeGuarantee(addOrderModel: AddOrderModel)

    fun setPhoneNumProtectVisible(z: Boolean)

    fun bindPhoneNumProtect(protectModel: PhoneNumProtectModel?)

    fun setTransportVisible(z: Boolean)

    fun setNewTransportVisible(z: Boolean, addOrderModel: AddOrderModel)

    fun setTransportText(customerModel: CustomerModel?)

    fun setIncubatorShown(z: Boolean)

    fun setIncubatorSelected(z: Boolean)

    fun showTips(str: String?)

    fun setTipsText(str: String?)
}
