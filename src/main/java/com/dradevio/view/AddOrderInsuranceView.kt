/*
 * Shows the goods-value insurance panel of the add-order screen and turns taps on it into
 * insurance choices. updateData starts a coroutine tied to this view. It loads the home config to
 * work out a VIP flag, then hands off to the inner InsuranceCalculator. The calculator caches the
 * order model and price data, builds a header ActivityInfo and either one custom-value item or a
 * list of preset items, and pushes them through applyInsuranceData into bindHeader and
 * bindCustomPrice. Taps go back out through InsuranceClickListener; a preset tap is resolved
 * against the calculator's cached price data. View references stay null until onFinishInflate
 * runs, so earlier binding calls do nothing on those views.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.OrderBundleHelper
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.GoodsValueModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorder.R
import com.dradevio.addorderui.view.InsurancesDynamicView
import com.dradevio.addorderui.view.bean.ActivityInfo
import com.dradevio.addorderui.view.bean.InsuranceItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.util.PriceFormatter
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.launch
import java.math.BigDecimal

class AddOrderInsuranceView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Inner class instance, so it can call applyInsuranceData on this view; it also keeps the last
     * model and price data that item taps are resolved against.
     */
    private val calculator = InsuranceCalculator()

    private var freeLabelView: FixWidthImageView? = null
    private var tipsIcon: View? = null
    private var insuranceMoneyTipsView: TextView? = null
    private var insurancesView: InsurancesDynamicView? = null

    private var customView: View? = null
    private var priceLayout: View? = null
    private var customTitleView: TextView? = null
    private var customPriceView: TextView? = null
    private var hintView: View? = null
    private var customOriginalPriceView: TextView? = null

    /**
     * Holds the items last given to insurancesView; the list view is hidden whenever this is
     * empty.
     */
    private val items = ArrayList<InsuranceItem>()
    private var clickListener: InsuranceClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        freeLabelView = findViewById(R.id.activityFreeLabelView)
        tipsIcon = findViewById(R.id.activityTipsIcon)
        // One listener serves three views by comparing identity: the custom row goes to
        // onCustomClick, and the tips icon or tips text goes to onTipsClick.
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v == customView) {
                    clickListener?.onCustomClick()
                } else if (v == tipsIcon || v == insuranceMoneyTipsView) {
                    clickListener?.onTipsClick()
                }
            }
        }
        // The non-null assertions mean the inflated layout must contain these ids, or inflation
        // throws.
        tipsIcon!!.setOnClickListener(onClickListener)
        insuranceMoneyTipsView = findViewById(com.dradevio.uufreight.R.id.insuranceMoneyTipsView)
        insuranceMoneyTipsView!!.setOnClickListener(onClickListener)

        insurancesView = findViewById(R.id.view_insurances)
        insurancesView!!.onItemClick = object : DynamicView.OnItemClickListener<InsuranceItem> {
            override fun onItemClick(
                index: Int,
                view: View,
                dynamicView: DynamicView<InsuranceItem>
            ) {
                // Tapping an already selected item reports null, which clears the choice.
                // Otherwise the index is rebuilt into a model, which can still be null if no data
                // is loaded or the index is out of range.
                val model = if (view.isSelected) {
                    // 清空
                    null
                } else {
                    calculator.getInsuranceAt(index)
                }
                clickListener?.onInsuranceSelected(model)
            }

        }
        customView = findViewById(R.id.view_insurance_custom)
        customView!!.setOnClickListener(onClickListener)
        priceLayout = findViewById(R.id.ll_item_insurances_price)
        customTitleView = findViewById(R.id.tv_item_insurances_custom_title)
        customPriceView = findViewById(R.id.tv_item_insurances_custom_price)
        hintView = findViewById(R.id.tv_item_insurances_hint)
        customOriginalPriceView = findViewById(R.id.tv_item_insurances_custom_original_price)
    }

    fun setOnInsuranceClickListener(listener: InsuranceClickListener?) {
        this.clickListener = listener
    }

    /**
     * Only the views are restored to the empty hint state; the cached items and the calculator's
     * data are left as they were.
     */
    fun reset() {
        this.visibility = View.GONE
        this.insurancesView?.visibility = View.GONE
        this.insuranceMoneyTipsView?.text = ""
        this.priceLayout?.visibility = View.GONE
        this.hintView?.visibility = View.VISIBLE
        this.customTitleView?.text = "自定义物品价值"
    }

    fun setContentVisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The coroutine is bound to this view, and the binding happens inside it, so the views may
     * change after this method has returned.
     */
    fun updateData(addOrderModel: AddOrderModel, priceBean: PriceBean?) {
        ViewCoroutineScope.scopeOf(this).launch {
            val homeBean = OrderBundleHelper.loadHomeConfig(
                addOrderModel,
                AppUtil.getApp()
            )
            val vipFree = OrderVipUtils.isShowInsurance(homeBean)
            calculator.loadInsurance(addOrderModel, priceBean, vipFree)
        }

    }

    /**
     * With no item, the custom row shows its hint. With an item, it shows the title and prices,
     * and each price text is hidden when empty. The original price is empty whenever the rate is
     * zero, because of formatDiscount.
     */
    private fun bindCustomPrice(data: InsuranceItem?) {
        if (data == null) {
            hintView?.visibility = View.VISIBLE
            priceLayout?.visibility = View.GONE
            customTitleView?.text = "自定义物品价值"
        } else {
            hintView?.visibility = View.GONE
            priceLayout?.visibility = View.VISIBLE
            customTitleView?.text = data.title
            customPriceView?.text = data.price
            customPriceView?.visibility = if (data.price.isEmpty()) View.GONE else View.VISIBLE
            customOriginalPriceView?.text = data.originalPrice
            ToastUtils.applyOriginalPriceStyle(customOriginalPriceView)
            customOriginalPriceView?.visibility = if (data.originalPrice.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun applyInsuranceData(
        data: ActivityInfo,
        items: List<InsuranceItem>?,
        customItem: InsuranceItem?,
        isUserSelect: Boolean
    ) {
        // The list is replaced, not merged; a null or empty argument leaves it empty.
        this.items.clear()
        if (items?.isNotEmpty() == true) {
            this.items.addAll(items)
        }
        bindHeader(data, isUserSelect)
        bindCustomPrice(customItem)
    }

    /**
     * When disabled, only the whole panel is hidden and the children keep their old state. When
     * enabled, the label image needs a non-empty URL, and the panel itself is visible only if
     * isUserSelect is true.
     */
    private fun bindHeader(data: ActivityInfo, isUserSelect: Boolean) {
        if (data.enabled) {
            val imgLink = data.imageUrl
            if (imgLink.isEmpty()) {
                freeLabelView?.visibility = View.GONE
            } else {
                freeLabelView?.visibility = View.VISIBLE
                ImageLoader.with(
                    context
                ).display(freeLabelView, imgLink)
            }
            tipsIcon?.visibility = if (data.showTipsIcon) View.VISIBLE else View.GONE
            val title = data.tipsText
            if (title.isEmpty()) {
                insuranceMoneyTipsView?.visibility = View.GONE
            } else {
                insuranceMoneyTipsView?.visibility = View.VISIBLE
                insuranceMoneyTipsView?.text = title
            }
            // Passes the field list just filled by applyInsuranceData, so the adapter and the
            // visibility check below see the same items.
            insurancesView?.setItems(items)
            insurancesView?.visibility = if (this.items.isEmpty()) View.GONE else View.VISIBLE
            this.visibility = if (isUserSelect) View.VISIBLE else View.GONE
        } else {
            this.visibility = View.GONE
        }
    }

    interface InsuranceClickListener {
        fun onTipsClick()
        fun onCustomClick()
        fun onInsuranceSelected(model: InsuranceModel?)
    }

    inner class InsuranceCalculator {
        private var addOrderModel: AddOrderModel? = null
        private var priceBean: PriceBean? = null

        /**
         * Returns a result only if the goods type is set, the price map has a list for its typeId,
         * and the index is within that list. The found GoodsValueModel is wrapped in a new
         * InsuranceModel. Indices match because buildGoodsItems walks the same list in order.
         */
        fun getInsuranceAt(index: Int): InsuranceModel? {
            val goodType = addOrderModel?.goodsType
            var item: GoodsValueModel? = null
            if (goodType != null) {
                item = if (priceBean?.goodsValueMap == null) {
                    null
                } else {
                    val map = priceBean?.goodsValueMap
                    val list = map?.get(goodType.typeId)
                    if (list == null || index < 0 || index >= list.size) {
                        null
                    } else {
                        list[index]
                    }
                }
            }
            if (item != null) {
                val insuranceModel = InsuranceModel()
                insuranceModel.goodsValue = item
                return insuranceModel
            }
            return null
        }

        fun loadInsurance(
            addOrderModel: AddOrderModel, priceBean: PriceBean?, vipFree: Boolean
        ) {
            // The cache is set before any early return, so later taps use this call's data even
            // when the panel is disabled.
            this.addOrderModel = addOrderModel
            this.priceBean = priceBean
            // 是否自定义物品价值特惠活动
            val activity = priceBean?.insuranceActivity
            // With no activity or no goods type, the header is disabled and the panel hidden.
            if (activity == null || addOrderModel.goodsType == null) {
                applyInsuranceData(ActivityInfo(false), null, null, vipFree)
                return
            }
            // The tip text is the activity linkUrl when type is 1, otherwise the VIP title for a
            // VIP, otherwise empty. The tips icon shows only in the first case.
            val activitySelected = activity.type == 1
            val vipInfo = addOrderModel.vipInfo
            val isVip = OrderVipUtils.isVip(vipInfo)
            val activityData = ActivityInfo(true)
            val goodType = addOrderModel.goodsType
            activityData.imageUrl = goodType!!.freeLabelImage
            val tip = if (activitySelected) {
                activity.linkUrl
            } else if (isVip) {
                vipInfo?.vipTitle ?: ""
            } else {
                ""
            }
            activityData.tipsText = tip
            activityData.showTipsIcon = activitySelected

            val customItem = buildCustomItem(
                addOrderModel, priceBean, activitySelected, isVip
            )
            // A custom value takes priority: no preset list is built, so the list view is hidden
            // and only the custom row shows a price.
            val items = if (customItem == null) {
                buildGoodsItems(addOrderModel, priceBean, activitySelected, isVip)
            } else {
                null
            }
            applyInsuranceData(activityData, items, customItem, vipFree)
        }

        /**
         * Built only when the entered count is positive. The title joins the fixed prefix, the
         * count and the currency suffix, the price is worked out from insuredAmount, and the item
         * is marked selected and custom.
         */
        private fun buildCustomItem(
            addOrderModel: AddOrderModel,
            priceBean: PriceBean?,
            activitySelected: Boolean,
            vipFree: Boolean
        ): InsuranceItem? {
            val insuranceModel = addOrderModel.insuranceModel
            if (insuranceModel != null && insuranceModel.count > 0) {
                val amount = insuranceModel.insuredAmount
                val insuredRate = resolveInsuranceRate(priceBean, activitySelected, vipFree)
                val title = "自定义物品价值" + insuranceModel.count + "元"
                val item = InsuranceItem(
                    title, formatPrice(amount, insuredRate), formatDiscount(amount, insuredRate)
                )
                item.selected = true
                item.custom = true
                return item
            }
            return null
        }

        /**
         * Negative results of calculatePrice are clamped to zero before formatting.
         */
        private fun formatPrice(amount: Double, insuredRate: Double): String {
            val amountBigDecimal = PriceFormatter.calculatePrice(
                amount, insuredRate
            )
                .coerceAtLeast(BigDecimal.valueOf(0L))
            return "¥" + PriceFormatter.format(amountBigDecimal)
        }

        /**
         * A zero rate gives "", which hides the original-price view. Any other rate shows the
         * unchanged amount as the original price; for example, amount 10 gives "¥" plus the
         * formatted 10.
         */
        private fun formatDiscount(amount: Double, insuredRate: Double): String {
            return if (insuredRate == 0.0) {
                ""
            } else {
                "¥" + PriceFormatter.format(amount)
            }
        }

        private fun buildGoodsItems(
            addOrderModel: AddOrderModel,
            priceBean: PriceBean?,
            activitySelected: Boolean,
            vipFree: Boolean
        ): ArrayList<InsuranceItem> {
            val result = ArrayList<InsuranceItem>()
            val goodType = addOrderModel.goodsType
            // Presets are produced only when the goods type's valueType is 1; otherwise the list
            // is empty.
            if (goodType == null || goodType.valueType != 1) {
                return result
            }
            val map = priceBean?.goodsValueMap
            val values = map?.get(goodType.typeId)
            val insuredRate = resolveInsuranceRate(priceBean, activitySelected, vipFree)
            if (values != null) {
                for (i in values.indices) {
                    val value = values[i]
                    val item = InsuranceItem(
                        value.displayText,
                        formatPrice(value.insuredPrice, insuredRate),
                        formatDiscount(value.insuredPrice, insuredRate)
                    )
                    // The position is stored so that a tap can map back through getInsuranceAt.
                    item.index = i
                    // Marks the preset equal to the order's current goodsValue, so an earlier
                    // choice shows as selected.
                    if (value == addOrderModel.insuranceModel?.goodsValue) {
                        item.selected = true
                    }
                    result.add(item)
                }
            }
            return result
        }

        /**
         * The activity discount wins over the VIP rate, and a missing discount falls back to 0.0.
         * With neither, the rate is 0.0, which also blanks the original price.
         */
        private fun resolveInsuranceRate(
            priceBean: PriceBean?,
            activitySelected: Boolean,
            vipFree: Boolean
        ): Double {
            if (activitySelected) {
                return priceBean?.insuranceActivity?.discount ?: 0.0
            } else if (vipFree) {
                return AppInstance.getInstance().config().vipInsuredRate
            }
            return 0.0
        }
    }
}
