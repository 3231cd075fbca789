package com.dradevio.freight.process

import android.os.Bundle
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.net.freight.FreightHomeRequest
import com.milanix.paotui.customer.model.SearchResultItem
import freightdata.FreightEnterData

/**
 * The freight home's car types ([FreightEnterData]): the ones of the place, the one picked, and
 * whether freight orders can be placed at an address. The car picked is handed to the home page
 * ([Listener.onTransportUpdated]), which keeps it for the order.
 */
class OrderEnterPresenter(private val activity: FreightMainActivity) {

    interface Listener {
        fun onRefresh()
        fun getTransport(index: Int): FreightTransport?
        fun onSelectionChanged(index: Int, item: SearchResultItem?, fromMap: Boolean)
        fun onTransportUpdated(transport: FreightTransport?, page: Int)
    }

    private val enterData = FreightEnterData()
    private var listener: Listener? = null

    /** The address the page was opened with ("SearchResultItem" of its arguments). */
    private var initItem: SearchResultItem? = null

    /** The address the entry was last refreshed for, and whether freight is open there. */
    private var enterItem: SearchResultItem? = null
    private var enterOpened = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getEnterData(): FreightEnterData = enterData

    /**
     * New car types: the car picked before stays picked when the place still offers it, else the
     * first is picked.
     */
    fun setEnterData(transports: List<FreightTransport>?) {
        val list = transports ?: emptyList()
        val current = listener?.getTransport(PAGE)
        enterData.setTransports(list)
        val index = if (current == null) 0 else list.indexOfFirst { FreightTransport.isSameTransport(it, current) }
        selectCarType(if (index < 0) 0 else index, false)
    }

    /** The car type at [index] is picked. */
    fun selectCarType(index: Int) {
        selectCarType(index, true)
    }

    private fun selectCarType(index: Int, animated: Boolean) {
        val list = enterData.getTransportList()
        val transport = list.getOrNull(index)
        if (transport != null) {
            enterData.selectCar(index, animated)
        }
        listener?.onTransportUpdated(transport, PAGE)
    }

    /** Picks [transport] again (the page came back to its order). */
    fun selectTransport(transport: FreightTransport) {
        val index = enterData.getTransportList().indexOfFirst { FreightTransport.isSameTransport(it, transport) }
        if (index >= 0) {
            selectCarType(index, false)
        }
    }

    fun restoreArguments(arguments: Bundle) {
        initItem = arguments.getParcelable("SearchResultItem")
    }

    fun getInitResultItem(): SearchResultItem? = initItem

    /** Whether freight orders can be placed at [item] (freight open there with car types). */
    suspend fun fetchOrderEnterFlag(item: SearchResultItem): Boolean {
        val latLng = item.latLng ?: return false
        val data = FreightHomeRequest(activity).load(latLng.latitude, latLng.longitude) ?: return false
        return data.state() == 1 && !data.transports.isNullOrEmpty()
    }

    /** The entry now stands at [item], open there or not ([orderEnter]). */
    fun refreshOrderEnter(item: SearchResultItem?, orderEnter: Boolean) {
        enterItem = item
        enterOpened = orderEnter
        listener?.onSelectionChanged(enterData.getSelected(), item, true)
        if (!orderEnter) {
            listener?.onRefresh()
        }
    }

    companion object {
        /** The home's one transport slot. */
        private const val PAGE = 0
    }
}
