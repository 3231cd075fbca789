/*
 * Shows a vertical list of coupon packet rows and tracks which one is chosen. setCouponList
 * rebuilds every row and preselects by status, and taps on rows move the selection through
 * selectItem. Only items with priority 0 can be selected. Other items are drawn disabled, and a
 * tap on them shows a toast.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.view.CouponListItemView
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.CouponPacketItem
import com.dradevio.util.ErrorReporter

class CouponPacketListView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Read-only from outside; reset to null on every rebuild and set only for enabled items.
     */
    var selectedItem: CouponPacketItem? = null
        private set
    /**
     * Holds the inner CouponListItemView of each row, the same views that selectItem compares the
     * clicked view against.
     */
    private val items = ArrayList<View>()

    init {
        orientation = VERTICAL
    }

    fun setCouponList(data: List<CouponPacketItem>?, selectStatus: Int) {
        removeAllViews()
        selectedItem = null
        if (null == data || data.isEmpty()) {
            return
        }
        items.clear()
        var status = selectStatus
        // A selectStatus of 0 means preselect by the first item's status. For example, statuses
        // [2, 3] with 0 select the enabled rows with status 2.
        if (selectStatus == 0) {
            status = data[0].status
        }
        val len = data.size
        for (i in 0 until len) {
            val couponItem = data[i]
            val itemView = LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.item_coupon_list_view, null)
            bindItem(itemView, couponItem, status)
            addView(itemView)
        }
    }

    private fun bindItem(itemView: View, couponItem: CouponPacketItem, selectStatus: Int) {
        val couponListItemView = itemView.findViewById<CouponListItemView>(com.dradevio.net.R.id.coupon_list_item)
        couponListItemView.setTag(com.dradevio.ui.R.id.tag_coupon_couponpacketitem, couponItem)
        couponListItemView.setOnItemClickListener { selectItem(it) }
        val couponList = CouponList(couponItem)
        couponListItemView.bindData(couponList, couponList.getCouponStatus(), 1)
        if (couponItem.priority == 0) {
            couponListItemView.setCoupEnable(true)
            // Every enabled item whose status matches is marked selected, and selectedItem ends as
            // the last such item in list order.
            if (selectStatus == couponItem.status) {
                itemView.isSelected = true
                selectedItem = couponItem
            } else {
                itemView.isSelected = false
            }
        } else {
            couponListItemView.setCoupEnable(false)
            itemView.isSelected = false
        }
        items.add(couponListItemView)
    }

    private fun selectItem(selectView: View) {
        var item: CouponPacketItem? = null
        try {
            // A missing tag makes the cast throw; the exception is caught and reported, item stays
            // null and nothing changes.
            item = selectView.getTag(com.dradevio.ui.R.id.tag_coupon_couponpacketitem) as CouponPacketItem
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.report(context, e)
        }
        if (item != null) {
            if (item.priority == 0) {
                var i = 0
                val len = items.size
                while (i < len) {
                    val temp = items[i]
                    if (selectView == temp) {
                        selectedItem = item
                        temp.isSelected = true
                    } else {
                        temp.isSelected = false
                    }
                    i++
                }
            } else {
                ToastUtils.showToast(context, "当前优惠券不满足使用条件")
            }
        }
    }
}
