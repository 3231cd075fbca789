/*
 * Shows one coupon packet offer on the order page and reports taps to a listener. Child views are
 * looked up in onFinishInflate. bindInfo fills them from a CouponPacketInfo, or hides the view
 * when given null. Taps on the body or on the more-discount child go through one shared click
 * handler. The view only ever clears its own selection; marking it selected is left to whoever
 * handles onPackageSelected.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.bean.CouponPacketInfo
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

class AddOrderCouponPacketView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var maxPriceOffView: TextView? = null
    private var packetMoneyView: TextView? = null
    private var couponInfoView: TextView? = null
    private var moreDiscountView: View? = null
    private var discountPackageListener: OnDiscountPackageClickListener? = null
    private var activity: BaseActivity? = null

    fun setOnDiscountPackageClickListener(
        discountPackageListener: OnDiscountPackageClickListener?
    ) {
        this.discountPackageListener = discountPackageListener
    }

    /**
     * Outside the layout editor the context must be a BaseActivity, or the cast throws when the
     * view is built.
     */
    init {
        if (!isInEditMode) {
            activity = context as BaseActivity
        }
    }

    private fun notifyDiscountPackageClick() {
        if (discountPackageListener != null) {
            discountPackageListener!!.onPackageSelected(this)
        }
    }

    fun reset() {
        visibility = GONE
        isSelected = false
    }

    /**
     * The text fields use safe calls, so binding before onFinishInflate has found the children
     * leaves them blank.
     */
    fun bindInfo(info: CouponPacketInfo?) {
        if (info != null) {
            visibility = VISIBLE
            ImageLoader.with(context).displayImage(iconView, info.couponId)
            titleView?.text = TextStyler.formatText(info.couponName)
            maxPriceOffView?.text = "¥" + info.validTime
            // Strike-through is added to the paint's existing flag set.
            maxPriceOffView?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            packetMoneyView?.text = "¥" + info.status
            couponInfoView?.text = TextStyler.formatText(info.couponAmount)
        } else {
            reset()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A tap on moreDiscountView always reports onPackageSelected. A body tap on a selected
        // view deselects it and reports onPackageDeselected. A body tap on an unselected view
        // reports onPackageSelected without changing isSelected.
        val mOnClickListener = OnClickListener { v: View ->
            if (v == moreDiscountView) {
                notifyDiscountPackageClick()
            } else if (isSelected) {
                isSelected = false
                if (discountPackageListener != null) {
                    discountPackageListener!!.onPackageDeselected()
                }
            } else {
                notifyDiscountPackageClick()
            }
        }
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(com.dradevio.net.R.id.titleView)
        maxPriceOffView = findViewById(R.id.maxpriceOffView)
        packetMoneyView = findViewById(R.id.packetMoneyView)
        moreDiscountView = findViewById(R.id.moreDiscountView)
        couponInfoView = findViewById(R.id.couponInfoView)
        // The whole view and the more-discount child share this handler, which tells them apart by
        // the clicked view.
        setOnClickListener(mOnClickListener)
        if (moreDiscountView != null) {
            moreDiscountView!!.setOnClickListener(mOnClickListener)
        }
    }

    /**
     * Callback for tap events; onPackageSelected receives this view as its argument.
     */
    interface OnDiscountPackageClickListener {
        fun onPackageSelected(v: View?)
        fun onPackageDeselected()
    }
}
