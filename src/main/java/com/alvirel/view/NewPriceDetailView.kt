/*
 * Fills a vertical layout with price rows: first one row for each house-keeping item, then one for
 * each price item whose amount is not zero or that has tips. The type argument picks the row
 * layout for both groups, so type 0 and any other value use the default layout. Each call clears
 * the existing rows, so the view shows only the latest call's data.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.bean.HouseKeepingPriceItem
import com.dradevio.uufreight.R

class NewPriceDetailView : LinearLayout {
    private lateinit var context: Context

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        orientation = VERTICAL
    }

    /**
     * Uses the default layout and adds no house-keeping rows.
     */
    fun setPriceList(spriceList: List<PriceInfoItem>) {
        setPriceDetails(spriceList, null, 0)
    }

    /**
     * @param type 条目布局：1为item_pop_price_detail，2为item_pop_price_detail2，其余为item_new_price_detail
     */
    fun setPriceDetails(
        spriceList: List<PriceInfoItem>,
        houseKeepingItems: List<HouseKeepingPriceItem>?,
        type: Int
    ) {
        removeAllViews()
        addHouseKeepingItems(houseKeepingItems, type)
        var inflate: View? = null
        for (item in spriceList) {
            // The -1.0 default means an amount that fails to parse is still shown; for example,
            // amount "0" with empty tips is hidden, amount "0" with tips is shown, and an
            // unparsable amount is shown.
            var priceAmount = -1.0
            try {
                priceAmount = item.amount().toDouble()
            } catch (e: Exception) {
            }
            if (priceAmount != 0.0 || (!TextUtils.isEmpty(item.tips()))) {
                when (type) {
                    0 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_new_price_detail, null)

                    1 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_pop_price_detail, null)

                    2 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_pop_price_detail2, null)

                    else -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_new_price_detail, null)
                }
                // tipsView is looked up nullably so layouts without it still work, while tv_title
                // and tv_price are used directly.
                val tipsView = inflate.findViewById<TextView>(R.id.tipsView)
                tipsView?.setText(item.tips())
                val tv_title = inflate.findViewById<TextView>(com.dradevio.ui.R.id.tv_title)
                tv_title.setText(item.title())
                val tv_price = inflate.findViewById<TextView>(R.id.tv_price)
                var price_text = item.amount()
                // A negative type prefixes "-" and marks title and price as selected. For example,
                // amount "5" with unit "元" and type -1 shows "-5元".
                if (item.type() < 0) {
                    price_text = "-$price_text${item.unit()}"
                    tv_price.setSelected(true)
                    tv_title.setSelected(true)
                } else {
                    price_text = "$price_text${item.unit()}"
                    tv_price.setSelected(false)
                    tv_title.setSelected(false)
                }
                tv_price.setText(price_text)
                addView(inflate)
            }
        }
    }

    private fun addHouseKeepingItems(
        houseKeepingItems: List<HouseKeepingPriceItem>?,
        type: Int
    ) {
        // A null list adds nothing; house-keeping rows are not filtered by amount and show
        // getPriceValue as given, with no unit or sign added.
        if (houseKeepingItems != null) {
            var inflate: View? = null
            for (item in houseKeepingItems) {
                when (type) {
                    0 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_new_price_detail, null)

                    1 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_pop_price_detail, null)

                    2 -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_pop_price_detail2, null)

                    else -> inflate = LayoutInflater.from(context)
                        .inflate(R.layout.item_new_price_detail, null)
                }
                inflate!!.findViewById<TextView>(com.dradevio.ui.R.id.tv_title).setText(item.getPriceTitle())
                inflate.findViewById<TextView>(R.id.tv_price).setText(item.getPriceValue())
                addView(inflate)
            }
        }
    }
}
