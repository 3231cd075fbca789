package com.dradevio.homeui

import android.content.Intent
import com.alvirel.activity.MainActivity
import com.dradevio.activity.CommonAddressActivity
import com.dradevio.homeui.bean.AddrTypeResolver
import com.dradevio.util.ActivityLauncher
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Address rows of the home order card: a tap on a row goes on with the order on that row's
 * address page (the address search, through the home), a tap on its "saved" button opens the
 * saved addresses for result. The first row is the map side (6; result 59), the second the other
 * side (7; result 60). It also keeps the picked entry's index, which the card uses to slide the
 * right way.
 */
class MyHomeActivityHelper(private val activity: MainActivity) {

    interface MyHomeActivityHelperListener {
        fun onOrderMenuChanged()
        fun getOrderEnterBean(type: Int): OrderEnterBean?
        fun onOrderTypeSelected(type: Int)
        fun onOrderTypeSwitch(type: Int)
        fun getFirstAddress(type: Int): SearchResultItem?
        fun getSecondAddress(type: Int): SearchResultItem?
    }

    private var listener: MyHomeActivityHelperListener? = null
    private var selectedIndex = 0
    private var sendType = 0

    fun setListener(listener: MyHomeActivityHelperListener?) {
        this.listener = listener
    }

    fun getSelectedIndex(): Int = selectedIndex

    /** The picked entry: its kind and index in the menu. */
    fun setSelected(sendType: Int, index: Int) {
        this.sendType = sendType
        this.selectedIndex = index
        listener?.onOrderTypeSelected(sendType)
    }

    fun getSelectAddressCallBack(): MainAddrOrderView.SelectAddrCallBack {
        return object : MainAddrOrderView.SelectAddrCallBack {
            override fun onCollectClick(orderType: Int) {
                val first = orderType == AddrTypeResolver.ORDER_TYPE_FIRST
                open(CommonAddressActivity::class.java, orderType, if (first) 59 else 60)
            }

            override fun onPanelClick(orderType: Int) {
                // The home goes on with its chosen order on that row's address page.
                listener?.onOrderTypeSwitch(orderType)
            }
        }
    }

    private fun open(page: Class<*>, orderType: Int, requestCode: Int) {
        val first = orderType == AddrTypeResolver.ORDER_TYPE_FIRST
        val address = if (first) listener?.getFirstAddress(sendType) else listener?.getSecondAddress(sendType)
        val intent = Intent(activity, page)
            .putExtra("SendType", sendType)
            .putExtra("OrderType", orderType)
        address?.let { intent.putExtra("SearchResultItem", it) }
        ActivityLauncher.startForResult(activity, intent, requestCode)
    }
}
