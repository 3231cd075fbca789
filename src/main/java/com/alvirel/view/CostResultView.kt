/*
 * Shows either a priced estimate or a plain text message inside an inflated layout, toggling which
 * child views are visible for each case. The child views are looked up in onFinishInflate, so
 * until inflation finishes they stay null and the two show methods only make this view itself
 * visible. showCostResult fills in the total cost. It also shows a struck-through pre-discount
 * price when the discount is positive. showMessage reuses the same result text at a smaller size
 * and hides the cost-only views.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler

class CostResultView @JvmOverloads constructor(mContext: Context,
                                               set: AttributeSet? = null) : FrameLayout(mContext, set) {
    private val mContext: Context = mContext
    /**
     * Every use of these child views is guarded by a null check, since a layout missing one of the
     * ids leaves that field null.
     */
    private var costResultTxt: TextView? = null
    private var costDetailView: TextView? = null
    private var arrowView: View? = null
    private var priceOffView: TextView? = null

    fun showCostResult(costResult: PreCalcCostResult) {
        this.setVisibility(View.VISIBLE)
        if (costDetailView != null)
            costDetailView!!.setVisibility(View.VISIBLE)
        if (arrowView != null)
            arrowView!!.setVisibility(View.VISIBLE)
        if (costResultTxt != null)
            costResultTxt!!.setVisibility(View.VISIBLE)
        // The braces wrap the yen sign so TextStyler.styleBraceText can style it apart from the
        // amount, with a 12sp dimension passed below; for example, a total of 18 yields "{¥}18".
        val cost = StringBuffer().append("{\u00a5}").append(costResult.getTotalCost())

        if (costResultTxt != null)
            costResultTxt!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        if (costResultTxt != null)
            costResultTxt!!.setTextColor(ResourceUtils.getColor(mContext, R.color.alias_text_color_FFFFFF))

        if (costResultTxt != null)
            costResultTxt!!.setText(TextStyler.styleBraceText(mContext, cost.toString(), R.dimen.content_12sp, R.color.alias_text_color_FFFFFF, 0))

        // Stays 0.0 when the discount is null or converting it throws, so the struck-through price
        // is hidden in both cases.
        var offPrice = 0.0
        try {
            if (costResult.getDiscountMoney() != null) {
                offPrice = (costResult.getDiscountMoney()?.toDouble()) ?: 0.0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if(offPrice>0){//有优惠时显示划线价
            if (priceOffView != null)
                priceOffView!!.visibility=View.VISIBLE
            // The struck-through price is PriceFormatter.addMoney of total and discount, formatted
            // and prefixed with ¥. Assigning the paint flags replaces any others with
            // strike-through plus anti-aliasing.
            var price=PriceFormatter.addMoney(costResult.getTotalCost(), costResult.getDiscountMoney())
            price=PriceFormatter.formatMoney(price!!)
            if (priceOffView != null)
                priceOffView!!.text="\u00A5$price"
            if (priceOffView != null)
                priceOffView!!.paint.flags=Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }else{
            if (priceOffView != null)
                priceOffView!!.visibility=View.GONE
        }
    }

    /**
     * Shows the message at 14dp instead of 24dp and hides the detail view and arrow, so the layout
     * reads as text only.
     */
    fun showMessage(msg: String?) {
        this.setVisibility(View.VISIBLE)
        if (costDetailView != null)
            costDetailView!!.setVisibility(View.GONE)
        if (arrowView != null)
            arrowView!!.setVisibility(View.GONE)
        if (costResultTxt != null)
            costResultTxt!!.setVisibility(View.VISIBLE)
        if (costResultTxt != null)
            costResultTxt!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        if (costResultTxt != null)
            costResultTxt!!.setTextColor(ResourceUtils.getColor(mContext, R.color.alias_text_color_FFFFFF))

        if (priceOffView != null)//隐藏划线价
            priceOffView!!.visibility=View.GONE
        CustomerPageIntents.setText(mContext, costResultTxt, msg)
    }

    /**
     * The ids come from several R classes; any id not found leaves its field null, and both show
     * methods tolerate that.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        costResultTxt = this.findViewById(com.dradevio.uufreight.R.id.cost_result_txt)
        costDetailView = this.findViewById(com.dradevio.uufreight.R.id.cost_detail_view)
        arrowView = this.findViewById(com.dradevio.net.R.id.arrow)
        priceOffView = this.findViewById(com.dradevio.uufreight.R.id.priceOffView)
    }
}
