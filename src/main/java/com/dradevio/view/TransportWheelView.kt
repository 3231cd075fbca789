/*
 * Shows a single WheelView for picking one CustomerModel by name, filling this layout. setItems
 * copies the data into items and installs an ItemAdapter that reads that list, and getCurrentItem
 * maps the wheel index back into it. Wheel movement passes through notifyWheelChanged to an
 * optional WheelChangeListener, which learns only that the selection moved, not the old or new
 * index.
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
import com.milanix.paotui.customer.model.CustomerModel
import com.dradevio.net.R
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.AbstractWheelAdapter
import kankan.wheel.widget.adapters.WheelTextStyleChangeListener

class TransportWheelView : LinearLayout {
    private val wheelView: WheelView
    private val items: MutableList<CustomerModel> = ArrayList()
    private val wheelContext: Context
    private var wheelChangeListener: WheelChangeListener? = null
    /**
     * Kept in a field so removeWheelListener can detach this same instance.
     */
    private val changeListener = OnWheelChangedListener { wheel, oldValue, newValue -> notifyWheelChanged(wheel, oldValue, newValue) }

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        wheelContext = mContext
        wheelView = WheelView(context)
        setupWheel()
    }

    private fun setupWheel() {
        // Both text colors below are the same, so the selected row is marked only by these masks
        // and not by its text color.
        val wheelMaskTop = ColorUtil.getColor(context, R.color.bg_Color_FFFFFF)
        val wheelMaskBot = ColorUtil.getColor(context, com.dradevio.ui.R.color.bg_Color_CCFFFFFF)
        val wheelMaskCenter = ColorUtil.getColor(context, cmbapi.R.color.transparent)
        wheelView.setMaskColors(wheelMaskTop, wheelMaskBot, wheelMaskCenter)
        wheelView.setCustomMaskHeight(true)
        wheelView.setWheelTextStyleChangeListener(object : WheelTextStyleChangeListener {
            override fun getCurrentItemTextColor(): Int {
                return ColorUtil.getColor(context, R.color.text_Color_333333)
            }

            override fun getOtherItemTextColor(): Int {
                return ColorUtil.getColor(context, R.color.text_Color_333333)
            }
        })
        wheelView.addChangingListener(changeListener)
        // The wheel fills the layout both ways.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(wheelView, layoutParams)
    }

    private fun notifyWheelChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
        // The listener is not told about changes that end on the same index.
        if (oldValue == newValue) {
            return
        }
        wheelChangeListener?.onChanged()
    }

    fun removeWheelListener() {
        wheelView.removeChangingListener(changeListener)
    }

    /**
     * On null or empty data, items is only cleared, and an adapter already installed then reports
     * zero items because it reads items directly.
     */
    fun setItems(data: List<CustomerModel>?, currentItem: CustomerModel?) {
        items.clear()
        if (data.isNullOrEmpty()) {
            return
        }
        items.addAll(data)
        wheelView.setViewAdapter(ItemAdapter())
        if (currentItem != null) {
            // indexOf matches by CustomerModel equality and gives -1 when currentItem is not in
            // data.
            wheelView.setCurrentItem(data.indexOf(currentItem))
        } else {
            wheelView.setCurrentItem(0)
        }
    }

    fun getCurrentItem(): CustomerModel? {
        // Returns null when the wheel index is not below items.size, for example after an empty
        // setItems.
        return if (wheelView.currentItem < items.size) {
            items[wheelView.currentItem]
        } else null
    }

    fun setOnWheelChange(listener: WheelChangeListener?) {
        wheelChangeListener = listener
    }

    interface WheelChangeListener {
        fun onChanged()
    }

    private inner class ItemAdapter : AbstractWheelAdapter() {
        override fun getItemsCount(): Int {
            return items.size
        }

        override fun getItem(position: Int, recycledView: View?, parent: ViewGroup): View {
            var convertView = recycledView
            // A new row is inflated when nothing is recycled or the recycled view has no tag, with
            // a fixed height from the content_55dp dimension.
            if (convertView == null || convertView.tag == null) {
                val inflater = LayoutInflater.from(wheelContext)
                convertView = inflater.inflate(com.dradevio.uufreight.R.layout.weight_wheel_item, null)
                convertView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_55dp))
            }
            var content = ViewHolderUtil.findView(convertView, com.dradevio.ui.R.id.content) as TextView
            content.text = items[position].name
            // Not null here: either the recycled view was kept or one was just inflated.
            return convertView!!
        }


    }
}
