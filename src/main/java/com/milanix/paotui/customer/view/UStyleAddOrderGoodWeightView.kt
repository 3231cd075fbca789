/*
 * Shows a goods-weight text line from uman_goods_weight_panel. setWeight copies
 * GoodWeightModel.text into it, setWeightVisible shows or hides the whole panel, and
 * getContentView exposes the TextView.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.GoodWeightModel

class UStyleAddOrderGoodWeightView : LinearLayout {

    private var weightText: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.uman_goods_weight_panel, this)
        weightText = contentView.findViewById(R.id.goods_weight_text)
    }

    fun setWeightVisible(visible: Boolean) {
        // GONE is used rather than INVISIBLE, so a hidden panel takes no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWeight(weightModel: GoodWeightModel?) {
        // A null model clears the text instead of leaving the previous weight in view.
        if (weightModel != null) {
            weightText?.text = weightModel.text
        } else {
            weightText?.text = ""
        }
    }

    fun getContentView(): TextView? {
        return weightText
    }

}
