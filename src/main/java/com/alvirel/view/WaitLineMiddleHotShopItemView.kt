/*
 * Inflates one row showing a SearchResultItem's name, address and distance, with a divider that
 * its parent can hide.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.uufreight.R
import finals.XLinearLayout

/**
 * 热门预约商家单体
 */
class WaitLineMiddleHotShopItemView : XLinearLayout {

    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    private var distanceView: TextView? = null

    private var lineView: XLinearLayout? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wait_line_middle_hot_shop_item_view, this)
        // The title and distance ids come from a different R class than the subtitle and line ids.
        titleView = findViewById(com.dradevio.net.R.id.titleView)
        distanceView = findViewById(com.dradevio.net.R.id.distanceView)
        subTitleView = findViewById(R.id.subTitleView)
        lineView = findViewById(R.id.lineView)
        if (isInEditMode) {
            setBackgroundResource(com.dradevio.net.R.color.bg_Color_FFFFFF)
            val model = SearchResultItem()
            model.name = "星河大厦"
            model.address = "银杏路18号"
            bind(model)
        }
    }

    /**
     * Passes the divider flag on to the inner lineView.
     */
    override fun setLineVisible(lineVisible: Boolean) {
        lineView?.setLineVisible(lineVisible);
    }

    /**
     * 绑定
     */
    fun bind(model: SearchResultItem) {
        titleView?.text = model.name
        subTitleView?.text = model.address
        // The place's distance from the user, in meters.
        val distance: Double = model.distance.toDouble()
        // Worked values: 1500 shows formatDecimal(1.5) plus "km", 250.6 rounds to "251m", and 80
        // shows "<100m".
        if (distance >= 1000) {
            distanceView?.text = NumberFormatter.formatDecimal(distance / 1000.0) + "km"
        } else {
            if (distance < 100) {
                distanceView?.text = "<100m"
            } else {
                val dD = Math.round(distance).toDouble()
                distanceView?.text = dD.toInt().toString() + "m"
            }
        }
    }


}
