package com.dradevio.freight.process

import android.app.Activity
import android.os.Bundle
import com.dradevio.freight.bean.FreightTransport
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * What the freight home keeps for each transport type (slot): the car type picked, the loading
 * (start) address and the unloading (end) address. The home has one slot (0).
 */
class FreightListHelper(private val activity: Activity) {

    private val transports = HashMap<Int, FreightTransport>()
    private val startItems = HashMap<Int, SearchResultItem>()
    private val endItems = HashMap<Int, SearchResultItem>()

    /** Off: no car type is handed out, so no order can be placed. */
    private var enabled = true

    fun updateTransport(transport: FreightTransport?, type: Int) {
        if (transport == null) transports.remove(type) else transports[type] = transport
    }

    fun getTransport(type: Int): FreightTransport? = if (enabled) transports[type] else null

    fun hasTransports(): Boolean = enabled && transports.isNotEmpty()

    fun setStartItem(item: SearchResultItem?, type: Int) {
        if (item == null) startItems.remove(type) else startItems[type] = item
    }

    fun setEndItem(item: SearchResultItem?, type: Int) {
        if (item == null) endItems.remove(type) else endItems[type] = item
    }

    fun getStartItem(type: Int): SearchResultItem? = startItems[type]

    fun getEndItem(type: Int): SearchResultItem? = endItems[type]

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Forgets the addresses; the car types stay until the next ones arrive. */
    fun clear() {
        startItems.clear()
        endItems.clear()
    }

    fun saveState(outState: Bundle) {
        for ((type, item) in startItems) outState.putParcelable(KEY_START + type, item)
        for ((type, item) in endItems) outState.putParcelable(KEY_END + type, item)
        for ((type, transport) in transports) outState.putParcelable(KEY_TRANSPORT + type, transport)
    }

    fun restoreState(savedInstanceState: Bundle) {
        for (key in savedInstanceState.keySet()) {
            val type = key.substringAfterLast('_').toIntOrNull() ?: continue
            when {
                key.startsWith(KEY_START) -> savedInstanceState.getParcelable<SearchResultItem>(key)?.let { startItems[type] = it }
                key.startsWith(KEY_END) -> savedInstanceState.getParcelable<SearchResultItem>(key)?.let { endItems[type] = it }
                key.startsWith(KEY_TRANSPORT) -> savedInstanceState.getParcelable<FreightTransport>(key)?.let { transports[type] = it }
            }
        }
    }

    companion object {
        private const val KEY_START = "freight_start_"
        private const val KEY_END = "freight_end_"
        private const val KEY_TRANSPORT = "freight_transport_"
    }
}
