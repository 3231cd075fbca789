/*
 * A card that shows the title and content of a goods type's unit price. bindPrice shows the card
 * only when OrderVipUtils.shouldShowUnitPrice accepts the goods type, and otherwise removes it.
 * reset passes null through the same check.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.uufreight.R
import libview.UUCardView

class AddOrderUnitPriceView : UUCardView {
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(getContext())
            .inflate(R.layout.view_addorder_unit_price_panel, this)
        // These ids come from other modules' R classes, so the layout must contain them or the
        // fields stay null and no text is set.
        titleView = findViewById(com.dradevio.net.R.id.titleView)
        contentView = findViewById(com.dradevio.address.R.id.contentView)
    }

    fun reset() {
        this.bindPrice(null)
    }

    fun bindPrice(goodType: GoodType?) {
        if (OrderVipUtils.shouldShowUnitPrice(goodType)) {
            setVisibility(VISIBLE)
            titleView?.text = goodType?.title
            contentView?.text = goodType?.content
        } else {
            setVisibility(GONE)
        }
    }
}
