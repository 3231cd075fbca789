/*
 * Renders each InsuranceItem as a card inside a DynamicView. createItemView inflates the item
 * layout, and bindItemView fills in the title and prices and applies the item's selected flag and
 * background style.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.R
import com.dradevio.addorderui.view.bean.InsuranceItem
import com.dradevio.view.DynamicView

class InsurancesDynamicView(context: Context, attrs: AttributeSet? = null) : DynamicView<InsuranceItem>(context, attrs) {

    /**
     * Read from the insureStyle XML attribute. A value of 1 gives the filled background; any other
     * value gives the stroked one.
     */
    private var insureStyle = 0
    private var defaultStyle = 0
    private val selectedStyle = 1

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InsurancesDynamicView)
            insureStyle = typedArray.getInt(R.styleable.InsurancesDynamicView_insureStyle, defaultStyle)
            typedArray.recycle()
        }
    }

    override fun createItemView(inflater: LayoutInflater, tag: InsuranceItem): View {
        // Inflated without a parent, so the layout params of the XML root are not applied here.
        val root = inflater.inflate(R.layout.item_insurances_layout, null)
        return root
    }

    override fun bindItemView(root: View, data: InsuranceItem) {
        val titleView: TextView = root.findViewById(R.id.tv_item_insurances_title)
        val priceView: TextView = root.findViewById(R.id.tv_item_insurances_price)
        val originalPriceView: TextView = root.findViewById(R.id.tv_item_insurances_original_price)

        titleView.text = data.title
        priceView.text = data.price
        // An empty price hides its TextView instead of leaving blank space.
        priceView.visibility = if (data.price.isEmpty()) View.GONE else View.VISIBLE
        originalPriceView.text = data.originalPrice
        originalPriceView.visibility = if (data.originalPrice.isNotEmpty()) View.VISIBLE else View.GONE
        ToastUtils.formatOriginalPrice(originalPriceView)

        root.setBackgroundResource( if (insureStyle == selectedStyle) R.drawable.rect_f6f6f6_8dp else R.drawable.rect_stroke_e5e5e5_8dp)
        // Selection comes only from the data. The view never toggles it, so the owner must rebind
        // the items to change it.
        root.isSelected = data.selected
    }
}
