/*
 * Shows an insurance-choice block inside a goods dialog. setData copies the offered list, then
 * binds the activity header and an optional custom insurance row. The whole view shows only when
 * the activity is enabled. Taps on list items and on the custom row do not change selection
 * themselves. They report the tapped item to the InsureListener, or null when the tapped view is
 * already selected, so the caller must rebind with updated selected flags to move the highlight.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.R
import com.dradevio.addorderui.view.bean.ActivityInfo
import com.dradevio.addorderui.view.bean.InsuranceItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.view.DynamicView
import com.dradevio.view.FixWidthImageView

class GoodsDialogInsureView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val freeLabelView: FixWidthImageView
    private val tipsIconView: View
    private val insuredTipView: TextView
    private val insurancesView: InsurancesDynamicView
    /**
     * Owned list refilled on every setData call; bindActivity hands it to the dynamic list when it
     * is non-empty.
     */
    private val insurances: ArrayList<InsuranceItem> = ArrayList()
    private val customView: View
    private val customTitleView: TextView
    private val customPriceView: TextView
    private val customOriginalPriceView: TextView

    /**
     * Null until setInsurancesClickListener is called; taps before that are dropped by the safe
     * calls.
     */
    private var insureListener: InsureListener? = null


    init {
        this.orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_insure_in_goods_dialog, this)
        freeLabelView = findViewById(R.id.activityFreeLabelView)
        tipsIconView = findViewById(R.id.activityTipsIcon)
        tipsIconView.setOnClickListener {
            insureListener?.onTipsClick()
        }
        insuredTipView = findViewById(R.id.tv_insured_tip)
        insurancesView = findViewById(R.id.view_insurances)
        insurancesView.onItemClick = object : DynamicView.OnItemClickListener<InsuranceItem> {
            override fun onItemClick(position: Int, v: View, itemView: DynamicView<InsuranceItem>) {
                // Clicking a selected item clears the selection
                insureListener?.onInsuranceSelected(if (v.isSelected) null else itemView.findItemByTag(position))
            }
        }

        customView = findViewById(R.id.view_insurance_custom)
        customView.setOnClickListener {
            // showCustomInsurance stores the item as this tag. Before any bind the tag is absent,
            // so the type check drops the tap.
            val item = customView.getTag(R.id.tag_position)
            if (item is InsuranceItem) {
                insureListener?.onInsuranceSelected(if (customView.isSelected) null else item)
            }
        }
        customTitleView = findViewById(R.id.tv_item_insurances_custom_title)
        customPriceView = findViewById(R.id.tv_item_insurances_custom_price)
        customOriginalPriceView = findViewById(R.id.tv_item_insurances_custom_original_price)
        // Applied once at construction because this original-price view is reused for every bind.
        ToastUtils.formatOriginalPrice(customOriginalPriceView)
    }

    /**
     * Null hides the row. Otherwise the item is stored as the row's tag for the click handler, and
     * each price view is shown only when its string is non-empty.
     */
    private fun showCustomInsurance(bean: InsuranceItem?) {
        customView.visibility = if (bean == null) View.GONE else View.VISIBLE
        bean?.let {
            customView.setTag(R.id.tag_position, it)
            customTitleView.text = it.title
            customPriceView.text = it.price
            customPriceView.visibility = if (it.price.isEmpty()) View.GONE else View.VISIBLE
            customOriginalPriceView.text = it.originalPrice
            customOriginalPriceView.visibility = if (it.originalPrice.isNotEmpty()) View.VISIBLE else View.GONE
            customView.isSelected = it.selected
        }
    }

    /**
     * When the activity is disabled, the whole layout goes GONE and none of the children are
     * rebound, so they keep the values from the previous bind.
     */
    private fun bindActivity(activity: ActivityInfo) {

        if (activity.enabled) {
            if (activity.imageUrl.isEmpty()) {
                freeLabelView.visibility = View.GONE
            } else {
                freeLabelView.visibility = View.VISIBLE
                ImageLoader.with(context).displayImage(freeLabelView, activity.imageUrl)
            }

            tipsIconView.visibility = if (activity.showTipsIcon) View.VISIBLE else View.GONE
            if (activity.tipsText.isEmpty()) {
                insuredTipView.visibility = View.GONE
            } else {
                insuredTipView.visibility = View.VISIBLE
                insuredTipView.text = activity.tipsText
            }
            // Reads insurances, so setData must fill that list before calling this method.
            if (insurances.isEmpty()) {
                insurancesView.visibility = View.GONE
            } else {
                insurancesView.visibility = View.VISIBLE
                insurancesView.setItems(insurances)
            }
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Order matters: the list is copied before bindActivity reads it. The custom row is bound
     * last, even when the activity is disabled and the view hidden. A null or empty list leaves
     * insurances empty, which hides the dynamic list.
     */
    fun setData(activityBean: ActivityInfo, list: ArrayList<InsuranceItem>?, customBean: InsuranceItem?) {
        insurances.clear()
        if (!list.isNullOrEmpty()) {
            insurances.addAll(list)
        }
        bindActivity(activityBean)
        showCustomInsurance(customBean)
    }

    fun setInsurancesClickListener(onItemClick: InsureListener) {
        this.insureListener = onItemClick
    }

    /**
     * Callback for the info icon and for selection taps; item is null when the user taps an option
     * that is already selected.
     */
    interface InsureListener {
        fun onTipsClick()
        fun onInsuranceSelected(item: InsuranceItem?)
    }
}
