/*
 * Shows an unpaid order's price title, amount and an expandable list of price details. bindPrice
 * feeds the order and cost result into a PriceInfoProcess, created on the first call and updated
 * on later ones. It then styles the title and amount text and rebuilds the detail rows with a
 * trailing rule tip. Tapping the amount or the arrow toggles the detail list with an expand or
 * collapse animation and rotates the arrow to match. The rule tip calls whatever callback
 * setRuleClickMethod last stored.
 */
package com.dradevio.unpayorder.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.PriceInfoItem
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.anim.AnimUtil
import com.dradevio.anim.AnimatorHelper
import com.dradevio.support.lib.DrawableCompat
import com.dradevio.unpayorder.R
import com.dradevio.unpayorder.view.process.PriceInfoProcess
import com.dradevio.util.TextStyler

class UnpayOrderPriceView : FrameLayout, View.OnClickListener {
    private lateinit var priceTitle: TextView
    private lateinit var priceNumber: TextView
    private lateinit var arrowView: View
    private lateinit var priceDetailLayout: LinearLayout
    private var priceInfoProcess: PriceInfoProcess? = null
    /**
     * Starts as a no-op and is read at click time, so it may be set before or after binding.
     */
    private var ruleClickMethod: () -> Unit = {}

    /**
     * 价格详情悬浮数据展示最下方拼接了一条tip
     */
    private fun addPriceTipView() {
        // Inflated without attaching, so the root can be checked as a TextView before it is
        // configured and added. Any other root type adds nothing.
        val tipInflater = LayoutInflater.from(getContext())
        val tipTextView =
            tipInflater.inflate(R.layout.order_detail_view_price_tip, priceDetailLayout, false)
        if (tipTextView is TextView) {
            val smallStartDrawable = DrawableCompat.getDrawable(resources, R.drawable.gray_tips_icon, null)
            tipTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, smallStartDrawable, null)
            tipTextView.text = "计价规则"
            tipTextView.visibility = VISIBLE
            // The lambda reads the field when tapped rather than capturing its current value.
            tipTextView.setOnClickListener { ruleClickMethod.invoke() }
            priceDetailLayout.addView(tipTextView)
        }
    }

    private fun initView(context: Context) {
        // Inflating with this view as root attaches the layout here, so the findViewById calls
        // below search the inflated tree.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.order_detail_view_price, this)
        priceTitle = view.findViewById(R.id.tv_price_title)
        priceNumber = view.findViewById(R.id.tv_price_number)
        arrowView = view.findViewById(R.id.view_price_arrow)
        arrowView.setOnClickListener(this)
        arrowView.visibility = View.VISIBLE
        priceDetailLayout = view.findViewById(R.id.ll_price_detail)
    }



    /**
     * 估价详情
     */
    private fun bindPriceDetails(priceDetails: List<PriceInfoItem?>?) {
        // Clearing first makes repeated binds replace the rows instead of stacking them. A null or
        // empty list leaves the panel empty, without the rule tip.
        priceDetailLayout.removeAllViews()
        if (priceDetails == null || priceDetails.isEmpty()) {
            return
        }
        val size = priceDetails.size
        for (i in 0 until size) {
            val priceItem = priceDetails[i] ?: continue
            // An amount that fails to parse stays -1.0, so that row is still shown even without
            // tips. Only an amount of exactly zero with empty tips is skipped.
            var amount = -1.0
            try {
                amount = priceItem.amount().toDouble()
            } catch (e: Exception) {
            }
            if (amount == 0.0 && TextUtils.isEmpty(priceItem.tips())) {
                continue
            }
            val inflater = LayoutInflater.from(getContext())
            val itemView =
                inflater.inflate(R.layout.unpay_order_price_item, priceDetailLayout, false)
            val item_price_title = itemView.findViewById<TextView>(R.id.item_price_title)
            val item_price_content = itemView.findViewById<TextView>(R.id.item_price_content)
            val tipsView = itemView.findViewById<TextView>(R.id.tipsView)
            tipsView?.text = priceItem.tips()
            // A negative type marks a deduction: the amount gets a leading minus and both texts
            // are selected. For example, amount "3" with type -1 shows "-3" followed by the unit.
            val unfold = priceItem.type() < 0
            item_price_title.text = priceItem.title()
            item_price_title.isSelected = unfold
            item_price_content.text =
                if (unfold) "-" + priceItem.amount() + priceItem.unit() else priceItem.amount() + priceItem.unit()
            item_price_content.isSelected = unfold
            priceDetailLayout.addView(itemView)
        }
        addPriceTipView()
    }

    fun bindPrice(unPayOrder: UnPayOrder?, result: PreCalcCostResult?) {
        // If either argument is null, nothing is bound and the previous display remains.
        if (unPayOrder != null && result != null) {
            // The process is built once from the first order and result. Later calls pass the new
            // values through its update methods.
            if (priceInfoProcess == null) {
                priceInfoProcess = PriceInfoProcess(context, unPayOrder, result)
            } else {
                priceInfoProcess?.updateOrder(unPayOrder)
                priceInfoProcess?.updateCostResult(result)
            }
            val process = priceInfoProcess
            if (process != null) {
                val priceTitleStr = process.titleText()
                priceTitle.text = TextStyler.styleBraceText(context, priceTitleStr, R.dimen.content_12sp, R.color.text_Color_999999, Typeface.NORMAL)
                val priceStr = process.priceText()
                priceNumber.text = TextStyler.styleBraceText(context, priceStr, R.dimen.content_20sp, R.color.text_Color_333333, Typeface.BOLD)
                // The amount becomes a toggle only after a successful bind, while the arrow has
                // listened since initView.
                priceNumber.setOnClickListener(this)
                bindPriceDetails(process.priceDetails())
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
    }


    override fun onClick(v: View?) {
        // Identity checks limit toggling to the amount and the arrow. The detail list's current
        // visibility picks collapse or expand, and the arrow turns from 0 to 180 degrees on open
        // and back on close.
        if (v === priceNumber || v === arrowView) {
            if (priceDetailLayout.visibility == View.VISIBLE) {
                AnimatorHelper.getInstance().rotate(arrowView, 180f, 0f)
                AnimUtil.getInstance().collapse(priceDetailLayout)
            } else {
                AnimatorHelper.getInstance().rotate(arrowView, 0f, 180f)
                AnimUtil.getInstance().expand(priceDetailLayout)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setRuleClickMethod(ruleClickMethod: () -> Unit) {
        this.ruleClickMethod = ruleClickMethod
    }
}
