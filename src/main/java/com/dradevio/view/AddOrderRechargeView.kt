/*
 * Row offering a recharge discount for the order. bind fills the icon, title and detail from the
 * item, or hides the row when the item is null. Taps on the more-discount area always ask for more
 * options; a tap elsewhere deselects the row and reports it if it was selected, and otherwise also
 * asks for more. This class only ever clears the selection; setting it is left to callers.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

class AddOrderRechargeView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var moreDiscountView: LinearLayout? = null
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var discountDetailView: TextView? = null

    private var rechargeClickListener: OnRechargeDiscountClickListener? = null

    /**
     * Also clears the selection, so the next tap on a shown row asks for more options instead of
     * deselecting.
     */
    fun hideView() {
        this.visibility = View.GONE
        this.isSelected = false
    }

    fun bind(detailItem: AddOrderRechargeBean.RechargeDiscountItem?) {
        detailItem?.let { item ->
            this.visibility = View.VISIBLE
            ImageLoader.with(context).load(iconView, item.SelIcon)
            // Both texts go through TextStyler.format before display.
            titleView?.text = TextStyler.format(item.SelRechargeTip)
            discountDetailView?.text = TextStyler.format(item.detail)
        } ?: run {
            hideView()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        moreDiscountView = findViewById(R.id.moreDiscountView)
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(com.dradevio.net.R.id.titleView)
        discountDetailView = findViewById(R.id.discountDetailView)

        // One listener serves both the row and the more-discount area, told apart by comparing the
        // clicked view.
        val listener = OnClickListener { v: View ->
            if (v == moreDiscountView) {
                rechargeClickListener?.onMoreClick()
            } else {
                // Only path that reports a selection change, and it always reports false.
                if (isSelected) {
                    isSelected = false
                    rechargeClickListener?.onSelectedChanged(isSelected)
                } else {
                    rechargeClickListener?.onMoreClick()
                }
            }
        }
        this.setOnClickListener(listener)
        moreDiscountView?.setOnClickListener(listener)
    }

    fun setOnRechargeDiscountClickListener(listener: OnRechargeDiscountClickListener?) {
        this.rechargeClickListener = listener
    }

    interface OnRechargeDiscountClickListener {
        fun onSelectedChanged(selected: Boolean)
        fun onMoreClick()
    }
}
