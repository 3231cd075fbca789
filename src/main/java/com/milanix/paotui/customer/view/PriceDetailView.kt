/*
 * Shows a price breakdown as one inflated pricedetail_item row per stored PriceInfoItem.
 * addPriceItems only appends to the stored list, and refreshViews removes all rows and rebuilds
 * them from it, skipping items whose price parses to zero.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.span.ColorUtil
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.util.TextStyler

/**
 * 描述: 价格明细view
 */
class PriceDetailView : LinearLayout {

    private var mContext: Context

    /**
     * Items are only appended, never cleared, so adding the same list twice shows its rows twice
     * after refreshViews.
     */
    private val priceItems: MutableList<PriceInfoItem> = ArrayList<PriceInfoItem>()
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
    }

    fun addPriceItems(spriceList: List<PriceInfoItem>) {
        priceItems.addAll(spriceList)
    }

    fun refreshViews() {
        removeAllViews()
        val count = priceItems.size
        for (i in 0 until count) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.pricedetail_item,
                null
            ) as ViewGroup
            val item: PriceInfoItem = priceItems[i]
            val titleTV = view.findViewById<View>(R.id.title) as TextView
            val priceTV = view.findViewById<View>(R.id.detail_price) as TextView
            val unitPriceTV = view.findViewById<View>(R.id.detail_danwei) as TextView
            val name: String? = item.getName()
            // With an empty name, priceTV receives that name, and the title and signed price are
            // not written.
            if (TextUtils.isEmpty(name)) {
                priceTV.text = name
            } else {
                // The span runs from the first '(' to just past the last ')': "Fee (night)" gives
                // start 4 and end 11, styled with content_12sp and text_Color_999999.
                val start = name!!.indexOf("(")
                val end = name.lastIndexOf(")") + 1
                val builder = ColorUtil.Builder()
                builder.setTextSize(R.dimen.content_12sp)
                builder.setTextColor(R.color.text_Color_999999)
                val showName = TextStyler.buildSpan(
                    mContext,
                    name, start, end, builder
                )
                titleTV.text = showName
                var price = item.getPrice()
                if (item.getPriceFlag() < 0) {
                    price = "-$price"
                }
                priceTV.text = price
            }
            unitPriceTV.text = item.getUnit()
            // A negative flag adds the minus sign above; a positive one marks priceTV selected.
            priceTV.isSelected = item.getPriceFlag() > 0
            // An unparsable price keeps -1.0, so that row is still added; only a price that parses
            // to exactly 0, such as "0.00", is dropped.
            var temp = -1.0
            try {
                temp = item.getPrice().toDouble()
            } catch (e: Exception) {
            }
            // 金额为0的项不显示
            if (temp != 0.0) {
                addView(view)
            }
        }
    }
}
