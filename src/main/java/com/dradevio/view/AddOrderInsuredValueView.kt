/*
 * Binds the insured-value input UI to an InsuranceModel and reports changes. setInsuranceData
 * stores the VIP info and activity, takes the given model or a fresh one, and installs a callback
 * that writes user input back into that model before calling bindData. updateInsuredRate records
 * the rate, and getInsuranceModel needs it to be positive. So until a positive rate has been set,
 * no model is returned.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.bean.InsuranceActivityModel
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.GoodsValueModel
import com.dradevio.addorderui.view.AddOrderInsuredValueViewUI
import com.dradevio.bean.UserVipInfo
import com.dradevio.order.utils.OrderVipUtils

class AddOrderInsuredValueView(context: Context, attrs: AttributeSet?) :
    AddOrderInsuredValueViewUI(context, attrs) {

    private var insuranceModelOf: UserVipInfo? = null
    private var activityModel2: InsuranceActivityModel? = null
    private var changeListener: ValueChangeListener? = null

    private var insuranceModel: InsuranceModel = InsuranceModel()

    /**
     * Starts at -1.0, so getInsuranceModel returns null until updateInsuredRate supplies a
     * positive rate. For example, count 500 with rate 0 still gives null.
     */
    private var insuredRate2: Double = -1.0

    fun getInsuranceChangeListener(): ValueChangeListener? {
        return changeListener
    }

    fun setInsuranceChangeListener(listener: ValueChangeListener?) {
        this.changeListener = listener
    }

    /**
     * 返回有效的保价模型，如果无效返回空
     */
    fun getInsuranceModel(): InsuranceModel? {
        return if (insuranceModel.count > 0 && insuredRate2 > 0) {
            insuranceModel
        } else {
            null
        }
    }

    /**
     * 设置保价数据
     * @param vipInfo 当前登录用户vip信息
     * @param goodsValueList 物品类型列表
     * @param model 保费保价模型
     */
    fun setInsuranceData(
        key: String?, vipInfo: UserVipInfo?, model: InsuranceModel?,
        activityModel: InsuranceActivityModel?,
        goodsValueList: List<GoodsValueModel>?
    ) {
        this.insuranceModelOf = vipInfo
        if (model == null) {
            this.insuranceModel = InsuranceModel()
        } else {
            this.insuranceModel = model
        }
        this.activityModel2 = activityModel
        // The callback reads the insuranceModel field each time it fires, so a later
        // setInsuranceData sends input to the new model. Entering an amount clears goodsValue, so
        // no preset stays matched.
        mCallBack = object : AddOrderInsuredValueViewUI.InsuredValueCallback {
            override fun onInsuranceChanged(value: Double) {
                insuranceModel.goodsValue = null
                insuranceModel.insuredAmount = value
                getInsuranceChangeListener()?.onValueChanged(value)
            }

            override fun onGoodsValueInput(price: Int) {
                insuranceModel.count = price
            }

            override fun isFreeAmount(price: Double): Boolean {
                return OrderVipUtils.isVip(insuranceModelOf)
            }

            override val isEnabled: Boolean
                get() = OrderVipUtils.isVipFreeEnabled(insuranceModelOf)
        }
        val price = insuranceModel.count
        val value = insuranceModel.insuredAmount
        // The VIP name and tip are filled only when vipLevel is above zero; otherwise the name is
        // passed as an empty string. The callback's checks go through OrderVipUtils instead.
        val isVip = (vipInfo?.vipLevel ?: 0) > 0
        var vipName: String? = ""
        var vipTip = ""
        if (isVip) {
            vipName = vipInfo?.vipTitle
            vipTip = "使用U享会员免保价服务"
        }
        bindData(key, price, value, vipTip, vipName, activityModel, goodsValueList)
    }

    fun updateInsuredRate(rate: Double) {
        // The rate is stored before the UI is updated, so getInsuranceModel reflects the new rate
        // right away.
        insuredRate2 = rate
        setInsuredRate(rate)
    }

    interface ValueChangeListener {
        fun onValueChanged(value: Double)
    }
}
