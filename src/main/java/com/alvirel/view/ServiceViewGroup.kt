/*
 * Builds a flow of tappable order-service chips. setServices clears the group, and
 * collectServiceTypes picks service types from OrderVipUtils checks on the config and price beans.
 * addServiceViews then inflates one chip per type, setting its label and selected state from
 * AddOrderModel. Every chip carries a ServiceItemTag holding its type and label view. All chips
 * share the listener stored by setOnServiceItemListener, which is read while the chips are built,
 * so it must be set before setServices.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.uufreight.R

/**
 * 文件描述：订单服务
 */
class ServiceViewGroup : FlowLayoutViewGroup {
    /**
     * Changing this later does not reach chips that already exist.
     */
    private var clickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 保温箱，保价等附加服务
     */
    private fun addServiceViews(configBean: HomeConfigBean, priceBean: PriceBean, model: AddOrderModel) {
        // The weight falls back to 0 when getGoodWeight() is null.
        val services = collectServiceTypes(configBean, priceBean, model.getGoodWeight()?.weight ?: 0)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        services.forEach { type ->
            val inflateView = LayoutInflater.from(context).inflate(R.layout.view_service_office_item, null)
            inflateView?.apply {
                val txtService = findViewById<TextView>(R.id.item_text)
                // Lets the shared click listener tell which service was tapped and update its
                // label.
                tag = ServiceItemTag(type, txtService)
                setOnClickListener(clickListener)
                // Each known type adds its own chip, and a type outside these branches gets no
                // chip.
                when (type) {
                    TYPE_INSURANCE -> {
                        val insuranceModel = model.insuranceModel
                        if (insuranceModel != null) {
                            // A missing insurance model, or one with type 0, gives an unselected
                            // chip labelled "保价". Any other type selects the chip and shows the
                            // model's content.
                            if (insuranceModel.type == 0) {
                                isSelected = false
                                txtService.text = "保价"
                            } else {
                                isSelected = true
                                txtService.text = insuranceModel.content
                            }
                        } else {
                            isSelected = false
                            txtService.text = "保价"
                        }
                        addView(this, layoutParams)
                    }
                    TYPE_INSULATED -> {
                        txtService.text = "保温箱配送"
                        // The chip is selected only when insulatedBox is exactly 1.
                        isSelected = model.insulatedBox == 1
                        addView(this, layoutParams)
                    }
                    TYPE_OPTION_A -> {
                        val aServiceModel = model.returnTripOption
                        // A null option still adds the chip, keeping the layout's text and its
                        // default selection.
                        aServiceModel?.let { model ->
                            isSelected = model.state != 0
                            txtService.text = model.name
                        }
                        addView(this, layoutParams)
                    }
                    TYPE_OPTION_B -> {
                        val bServiceModel = model.collectPaymentOption
                        bServiceModel?.let { model ->
                            isSelected = model.state != 0
                            txtService.text = model.name
                        }
                        addView(this, layoutParams)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The order of the checks fixes the display order: insurance, then option A, then option B.
     */
    private fun collectServiceTypes(
        configBean: HomeConfigBean,
        priceBean: PriceBean?,
        weight: Int
    ): MutableList<Int> {
        val targetTypes = mutableListOf<Int>()
        // A null priceBean yields an empty list, so the group stays empty.
        priceBean?.let { price ->
            with(OrderVipUtils) {
                if (isShowInsurance(configBean)) {
                    targetTypes.add(TYPE_INSURANCE)
                }
                if (isReturnTripEnabled(price)) {
                    targetTypes.add(TYPE_OPTION_A)
                }
                if (isCollectPaymentEnabled(price)) {
                    targetTypes.add(TYPE_OPTION_B)
                }
            }

        }
        return targetTypes
    }

    fun clearViews() {
        removeAllViews()
    }

    fun setServices(priceRuleItem: HomeConfigBean, priceBean: PriceBean, addOrderModel: AddOrderModel) {
        // Old chips are cleared first so that repeated calls do not duplicate them.
        removeAllViews()
        addServiceViews(priceRuleItem, priceBean, addOrderModel)
    }

    fun refresh() {
    }

    fun setOnServiceItemListener(listener: OnClickListener?) {
        clickListener = listener
    }

    /**
     * index holds one of the TYPE_ constants, not a position in the group.
     */
    class ServiceItemTag(val index: Int, val tv: TextView)

    companion object {
        const val TYPE_INSURANCE = 1
        const val TYPE_OPTION_A = 3
        const val TYPE_OPTION_B = 4
        const val TYPE_INSULATED = 0
    }
}
