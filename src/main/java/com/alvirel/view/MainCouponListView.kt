/*
 * A ListView that shows coupons from its own internal list through an inner BaseAdapter, one
 * CouponListItemMainDilaogView row per coupon. updateCoupons replaces the list contents and
 * refreshes the adapter, and the adapter reads the outer list directly, so both work from one
 * shared list.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.system.R

/**
 * 优惠券列表视图
 *
 */
class MainCouponListView : ListView {
    constructor(context: Context) : super(context) {
        initAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAdapter(context)
    }

    private var adapter: CouponListAdapter? = null
    private val coupons: MutableList<CouponList> = ArrayList()
    private fun initAdapter(context: Context) {
        // In the layout preview no adapter is attached, so updateCoupons there only fills the
        // list.
        if (isInEditMode) {
            return
        }
        adapter = CouponListAdapter(context)
        setAdapter(adapter)
    }

    fun updateCoupons(coulponLists: List<CouponList>?) {
        // A null argument keeps the current coupons, while an empty list clears them. Entries are
        // copied in, so later changes to the caller's list do not show up.
        if (coulponLists != null) {
            coupons.clear()
            coupons.addAll(coulponLists)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the backing list itself; edits made through it reach the screen only after
     * notifyDataSetChanged is called.
     */
    val lists: MutableList<CouponList>
        get() = coupons

    inner class CouponListAdapter(val mContext: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return coupons.size
        }

        override fun getItem(position: Int): Any {
            return coupons[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int, convertView: View?, parent: ViewGroup
        ): View {
            var convertView = convertView
            // A recycled row is reused only when it carries a tag; otherwise a fresh row is
            // inflated.
            if (convertView == null || convertView.tag == null) {
                convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_main_coupon_list, null)
            }
            bindItem(position, convertView)
            return convertView
        }

        private fun bindItem(position: Int, ItemView: View?) {
            // The row's item view is looked up through ViewHolderUtil and cast, so the row layout
            // must contain coupon_list_item of this type.
            val itemView = ViewHolderUtil.get(
                ItemView, R.id.coupon_list_item
            ) as CouponListItemMainDilaogView
            itemView.bindCoupon(coupons[position])
        }
    }
}
