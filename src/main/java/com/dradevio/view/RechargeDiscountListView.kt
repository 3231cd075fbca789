/*
 * Renders a vertical, non-scrolling list of coupon rows. showCoupons clears the layout and marks
 * each item selected when its status equals the requested status. It then inflates one row per
 * item and binds it through bindCouponItem, which wraps the item in a CouponList and passes that
 * to the row's CouponListItemView.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.common.ViewHolderUtil
import com.alvirel.view.CouponListItemView
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.bean.CouponPacketItem
import com.dradevio.net.R

class RechargeDiscountListView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    private fun bindCouponItem(view: View, couponPacketItem: CouponPacketItem) {
        val itemView = ViewHolderUtil.findView(view, R.id.coupon_list_item) as CouponListItemView
        val couponList = CouponList(couponPacketItem)
        itemView.bindData(couponList, couponList.getCouponStatus(), 2)
    }

    /**
     * 列表显示
     */
    fun showCoupons(items: List<CouponPacketItem>?, selectedStatus: Int) {
        // Views are removed before the null/empty check, so a null or empty list leaves the layout
        // empty rather than showing stale rows.
        removeAllViews()
        if (items == null || items.isEmpty()) {
            return
        }
        val size = items.size
        for (i in 0 until size) {
            val couponPacketItem = items[i]
            couponPacketItem.isSelected = couponPacketItem.status == selectedStatus
            // Inflated with a null root, so addView gives the row default LinearLayout params.
            val inflate =
                LayoutInflater.from(context)
                    .inflate(com.dradevio.uufreight.R.layout.item_coupon_list_view, null)
            bindCouponItem(inflate, couponPacketItem)
            addView(inflate)
        }
    }
}
