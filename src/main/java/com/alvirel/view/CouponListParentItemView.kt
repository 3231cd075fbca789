/*
 * Stacks one CouponListItemView2 per coupon vertically in this LinearLayout; setLists rebuilds the
 * rows from scratch, and in the layout editor the constructor passes two copies of one sample
 * coupon so that a preview shows.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.recharge.R

class CouponListParentItemView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val lists = ArrayList<CouponList>()
            val couponList = CouponList()
            couponList.setCouponTitle("帮我送")
            couponList.setCouponName("通用券")
            couponList.setNum("3")
            couponList.setAmount("15.5")
            couponList.setUseNote("这个是测试($)开发人员")
            couponList.setDiscountNote("仅限郑州")
            lists.add(couponList)
            lists.add(couponList)
            setLists(lists)
        }
    }

    fun setLists(lists: List<CouponList>) {
        // Old rows are removed first, so repeated calls replace the rows rather than append to
        // them, and an empty list leaves the view empty.
        removeAllViews()
        val bottomMarginPx = resources.getDimensionPixelSize(R.dimen.content_10dp)
        // One params object is shared by every row, so all rows fill the width, wrap their height
        // and keep the same bottom gap.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = bottomMarginPx
        for (i in lists.indices) {
            val couponList = lists[i]
            val item = CouponListItemView2(context)
            item.bind(couponList, couponList.getCouponStatus())
            addView(item, params)
        }
    }
}
