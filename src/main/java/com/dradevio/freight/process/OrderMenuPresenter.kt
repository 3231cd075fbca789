package com.dradevio.freight.process

import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.homeui.MainAddrOrderView
import com.dradevio.homeui.bean.OrderAddrData
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight home's address rows: the loading and the unloading address of the home's order,
 * and what a tap on a row does (a row opens the address search for its end, its book icon the
 * common addresses).
 */
class OrderMenuPresenter(private val activity: FreightMainActivity) {

    interface Listener {
        fun onRefresh()
        fun getTransport(index: Int): FreightTransport?

        /** The common addresses for the end [index] (6 loading, 7 unloading). */
        fun setTabIndex(index: Int)

        /** The address search for the end [index] (6 loading, 7 unloading). */
        fun setPageIndex(index: Int)
        fun getNextItemAt(position: Int): SearchResultItem?
        fun getSearchItem(index: Int): SearchResultItem?
    }

    private var listener: Listener? = null

    private val callBack = object : MainAddrOrderView.SelectAddrCallBack {
        override fun onCollectClick(orderType: Int) {
            listener?.setTabIndex(orderType)
        }

        override fun onPanelClick(orderType: Int) {
            listener?.setPageIndex(orderType)
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getCallBack(): MainAddrOrderView.SelectAddrCallBack = callBack

    /** The two rows' addresses. */
    fun getMenuData(): OrderAddrData {
        return OrderAddrData(null, listener?.getSearchItem(PAGE), listener?.getNextItemAt(PAGE))
    }

    companion object {
        private const val PAGE = 0
    }
}
