/*
 * Inflates a coupon card layout into this LinearLayout and fills its six text views from a
 * CouponCardInfo. The constructor inflates the layout and finds the views once, and bindCoupon
 * then copies each value into its matching view.
 */
package com.dradevio.addorderui.view.coupon

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.addorderui.R

/**
 * 弹窗优惠券卡片展示
 */
class RetainCouponCardView : LinearLayout {

    /**
     * This is the only constructor, and it runs initViews so the text views are found before any
     * bindCoupon call.
     */
    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        initViews()
    }

    private fun initViews() {
        // Passing this as root attaches the inflated children directly to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_coupon_card_view, this)
        //金额
        mCouponShowNum = findViewById(R.id.mCouponShowNum)
        //标题
        mCouponShowTitle = findViewById(R.id.mCouponShowTitle)
        //使用期限
        mCouponShowExpireDate = findViewById(R.id.mCouponShowExpireDate)
        //适用区域
        mCouponShowLimitArea = findViewById(R.id.mCouponShowLimitArea)
        //金额左侧说明
        mCouponShowLeftNote = findViewById(R.id.mCouponShowLeftNote)
        //金额右侧说明
        mCouponShowDiscountNote = findViewById(R.id.mCouponShowDiscountNote)
    }

    /**
     * These fields stay null until initViews assigns them, so every write in bindCoupon uses a
     * safe call.
     */
    var mCouponShowNum: TextView? = null
    var mCouponShowTitle: TextView? = null
    var mCouponShowExpireDate: TextView? = null

    var mCouponShowLimitArea: TextView? = null
    var mCouponShowLeftNote: TextView? = null
    var mCouponShowDiscountNote: TextView? = null

    /**
     * 绑定优惠券数据
     */
    fun bindCoupon(couponBean: CouponCardInfo?) {
        // A null coupon changes nothing, so the card keeps whatever text was bound before.
        if (couponBean != null) {
            mCouponShowNum?.text = couponBean.num()
            mCouponShowTitle?.text = couponBean.title()
            mCouponShowExpireDate?.text = couponBean.expireDate()
            mCouponShowLimitArea?.text = couponBean.limitArea()
            mCouponShowLeftNote?.text = couponBean.leftNote()
            mCouponShowDiscountNote?.text = couponBean.discountNote()
        }
    }

}
