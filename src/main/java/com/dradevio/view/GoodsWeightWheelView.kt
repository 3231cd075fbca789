/*
 * Hosts a WheelView that shows the titles of weight models and lets the caller read which model
 * sits at the current position. setItems stores the list, installs a fresh adapter that reads that
 * list directly and moves the wheel to the current model. getCurrentItem maps the wheel position
 * back to the list.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.ViewHolderUtil
import com.alvirel.common.span.ColorUtil
import com.milanix.paotui.customer.model.GoodWeightModel
import com.dradevio.net.R
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.AbstractWheelAdapter
import kankan.wheel.widget.adapters.WheelTextStyleChangeListener

/**
 * 选择订单商品重量
 *
 */
class GoodsWeightWheelView : LinearLayout {
    private var wheelView: WheelView
    private val items: MutableList<GoodWeightModel> = ArrayList()
    private val context: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        context = mContext
        wheelView = WheelView(getContext())
        setupWheel()
    }

    /**
     * Both text colour callbacks return the same colour, so the current row and the other rows
     * share one text colour.
     */
    private fun setupWheel() {
        val white = ColorUtil.getColor(context, R.color.bg_Color_FFFFFF)
        val overlay = ColorUtil.getColor(context, com.dradevio.ui.R.color.bg_Color_CCFFFFFF)
        val trans = ColorUtil.getColor(context, cmbapi.R.color.transparent)
        wheelView.setMaskColors(white, overlay, trans)
        wheelView.setCustomMaskHeight(true)
        wheelView.setWheelTextStyleChangeListener(object : WheelTextStyleChangeListener {
            override fun getCurrentItemTextColor(): Int {
                return ColorUtil.getColor(context, R.color.text_Color_333333)
            }

            override fun getOtherItemTextColor(): Int {
                return ColorUtil.getColor(context, R.color.text_Color_333333)
            }
        })
        addView(wheelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setItems(newItems: List<GoodWeightModel>?, cur: GoodWeightModel?) {
        items.clear()
        // A null or empty list only clears the stored items; any adapter already on the wheel
        // stays and now reports zero rows.
        if (newItems == null || newItems.isEmpty()) return
        items.addAll(newItems)
        wheelView.setViewAdapter(WeightWheelAdapter())
        // indexOf matches by the model's equals.
        if (cur != null) wheelView.setCurrentItem(newItems.indexOf(cur)) else wheelView.setCurrentItem(
            0
        )
    }

    fun getCurrentItem(): GoodWeightModel? {
        // Guards against a wheel position past the end, e.g. after setItems has cleared the list.
        return if (wheelView.currentItem < items.size) items[wheelView.currentItem] else null
    }

    private inner class WeightWheelAdapter : AbstractWheelAdapter() {
        override fun getItemsCount(): Int {
            return items.size
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A new row is inflated when there is nothing to reuse or the reused view has no tag;
            // its height is fixed to the content_55dp dimension.
            if (view == null || view.tag == null) {
                view = LayoutInflater.from(context)
                    .inflate(com.dradevio.uufreight.R.layout.weight_wheel_item, null)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(
                        com.dradevio.ui.R.dimen.content_55dp
                    )
                )
            }
            val titleView = ViewHolderUtil.getView<View>(view, com.dradevio.ui.R.id.content) as TextView
            titleView.text = items[index].title
            return view!!
        }
    }
}
