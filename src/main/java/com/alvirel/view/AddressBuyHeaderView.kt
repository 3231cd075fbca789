/*
 * Shows a vertical header with a buy option and a nearby option, tracked as a mutually exclusive
 * pair through each view's selected state. Both constructors run initView, which inflates the
 * layout and attaches one shared click listener that reports BUY_INDEX or NEARBY_INDEX to the
 * SelectListener. Clicks only report the choice; the highlight changes only when the caller
 * invokes selectBuyView or selectNearbyView. Buy is selected by default except in the layout
 * editor preview.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.common.view.ClickListener
import com.dradevio.addorderui.R

class AddressBuyHeaderView : LinearLayout {
    var buyView: View? = null
    var nearbyView: View? = null
    private var viewClickListener: SelectListener? = null
    var mContext: Context? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        val mClickListener = object : ClickListener() {
            override fun onViewClick(view: View) {
                if (view === nearbyView) {
                    viewClickListener?.onSelect(NEARBY_INDEX)
                } else if (view === buyView) {
                    viewClickListener?.onSelect(BUY_INDEX)
                }
            }
        }
        orientation = VERTICAL
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_addr_buy, this)
        buyView = rootView.findViewById(R.id.buyView)
        buyView?.setOnClickListener(mClickListener)
        nearbyView = rootView.findViewById(R.id.nearbyView)
        nearbyView?.setOnClickListener(mClickListener)
        // The layout editor preview skips the default selection.
        if (isInEditMode) {
            return
        } else {
            //默认选择代买
            selectBuyView()
        }
    }

    fun setNearbyVisible(visible: Boolean) {
        nearbyView?.visibility = if (visible) View.VISIBLE else GONE;
    }

    /**
     * Each view is changed only when its state differs; a null view fails both comparisons and is
     * skipped.
     */
    fun selectBuyView() {
        if (nearbyView?.isSelected == true) {
            nearbyView?.isSelected = false
        }
        if (buyView?.isSelected == false) {
            buyView?.isSelected = true
        }
    }

    fun selectNearbyView() {
        if (nearbyView?.isSelected == false) {
            nearbyView?.isSelected = true
        }
        if (buyView?.isSelected == true) {
            buyView?.isSelected = false
        }
    }

    fun setOnViewClickListenr(listener: SelectListener?) {
        viewClickListener = listener
    }

    interface SelectListener {
        fun onSelect(index: Int)
    }

    companion object {
        /**
         * These values are the indexes passed to SelectListener.onSelect.
         */
        const val BUY_INDEX = 1
        const val NEARBY_INDEX = 0
    }
}
