package com.dradevio.process

import android.widget.EditText
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.req.PreCalcCostResult
import java.util.ArrayList

/**
 * The process callback of an add-order view controller that shows its order section by section
 * (the U-style page): the presenter's helpers tell it what to show.
 */
interface AddOrderView {

    /** Redraws every section from the current order. */
    fun refreshView()

    fun refreshOrderModel(addOrderModel: AddOrderModel)

    /** Every section in the state of [addOrderModel], as when the page opens. */
    fun fillOrderData(addOrderModel: AddOrderModel)

    fun fillSendInfo(addOrderModel: AddOrderModel, priceBean: PriceBean?)

    fun fillReceiveInfo(addOrderModel: AddOrderModel)

    fun getSendNumView(): EditText?

    fun getReceiveNumView(): EditText?

    // ---------------------------------------------------------------- price

    fun showCalculating(calculating: Boolean)

    fun onPriceCalculated(costResult: PreCalcCostResult, type: Int, flag: Boolean, extra: String?)

    fun showCostDetail(result: PreCalcCostResult?, addOrderModel: AddOrderModel)

    fun showPriceError(message: String?, code: Int)

    /** The price "from" before the order can be priced. */
    fun showPriceFrom(price: String?)

    /** -3 hides the cost view, -2 and -1 show it. */
    fun onPriceResult(result: Int)

    fun setPriceUpTip(tip: String?)

    fun setAddOrderTips(tips: String?)

    // ---------------------------------------------------------------- sections

    fun showGoodTypes(list: ArrayList<GoodType>?, defaultT: GoodType?)

    fun setBanner(content: String?, extra: String?)

    fun setIncubatorVisible(show: Boolean)

    fun setIncubatorSelected(selected: Boolean)

    fun setInsuranceVisible(show: Boolean)

    fun setInsurance(insuranceModel: InsuranceModel?)

    fun updateOtherConditionVisibility()

    fun updateTimeHint(type: Int, previousTime: Int)

    fun setWeightVisible(show: Boolean)

    fun setGoodWeight(weight: GoodWeightModel?)

    fun setTransportVisible(show: Boolean)

    fun setTransportTool(model: CustomerModel?)

    /** Opens the "more" section once when [flag] and the order asks for it. */
    fun checkAutoExpand(flag: Boolean, model: AddOrderModel?)
}
