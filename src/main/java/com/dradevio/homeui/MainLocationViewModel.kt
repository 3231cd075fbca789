package com.dradevio.homeui

import android.os.Bundle
import com.alvirel.activity.MainActivity
import com.dradevio.homeui.bean.OrderEnterData
import com.dradevio.util.OrderTypeUtil
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Order entries of the home address card ([OrderEnterData]) and which one is picked. Picking an
 * entry that only acts (actionType not 0), or a kind the card has no two addresses for (buy,
 * queue, help), hands it over to be opened; picking a two-address kind (send, pick up) switches
 * the card to it with the starting address.
 */
class MainLocationViewModel(private val activity: MainActivity) {

    interface MainLocationViewModelListener {
        fun onOrderMenuChanged()
        fun getOrderEnterBean(type: Int): OrderEnterBean?
        fun onOrderTypeChanged(type: Int, addressBean: SearchResultItem?, showAnim: Boolean)
        fun onOrderBeanClick(currentBean: OrderEnterBean)
        fun onOrderBeanSelected(bean: OrderEnterBean?, type: Int)
    }

    private val addressData = OrderEnterData()
    private var listener: MainLocationViewModelListener? = null
    private var enterBeans: List<OrderEnterBean> = emptyList()
    private var initResultItem: SearchResultItem? = null
    private var selectedType = -1

    fun getAddressData(): OrderEnterData = addressData

    fun setListener(listener: MainLocationViewModelListener?) {
        this.listener = listener
    }

    fun getInitResultItem(): SearchResultItem? = initResultItem

    /** New entries from the home data; the picked kind stays picked when it is still there. */
    fun setOrderEnterList(list: List<OrderEnterBean>?) {
        enterBeans = list ?: emptyList()
        addressData.setEnterList(enterBeans)
        listener?.onOrderMenuChanged()
        val index = enterBeans.indexOfFirst { it.sendType == selectedType }
        if (index >= 0) {
            addressData.select(index, false)
        } else if (enterBeans.isNotEmpty()) {
            selectOrderBean(enterBeans[0])
        }
    }

    /** The entry at [orderClassId] (its index in the menu) was tapped. */
    fun selectOrderClass(orderClassId: Int) {
        val bean = enterBeans.getOrNull(orderClassId) ?: return
        if (bean.actionType != 0 || !OrderTypeUtil.isTwoAddress(bean.sendType)) {
            listener?.onOrderBeanClick(bean)
            return
        }
        select(bean, orderClassId, true)
    }

    /** Picks [bean]'s kind without a tap (restoring the page). */
    fun selectOrderBean(bean: OrderEnterBean) {
        val index = enterBeans.indexOfFirst { it.sendType == bean.sendType }
        select(listener?.getOrderEnterBean(bean.sendType) ?: bean, index, false)
    }

    private fun select(bean: OrderEnterBean, index: Int, isClick: Boolean) {
        selectedType = bean.sendType
        if (index >= 0) {
            addressData.select(index, isClick)
        }
        listener?.onOrderBeanSelected(bean, bean.sendType)
        listener?.onOrderTypeChanged(bean.sendType, initResultItem, isClick)
    }

    /** Arguments of the home page: "SendType" picks a kind, "SearchResultItem" the start. */
    fun parseArguments(bundle: Bundle) {
        selectedType = bundle.getInt("SendType", selectedType)
        bundle.getParcelable<SearchResultItem>("SearchResultItem")?.let { initResultItem = it }
        listener?.getOrderEnterBean(selectedType)?.let { selectOrderBean(it) }
    }
}
