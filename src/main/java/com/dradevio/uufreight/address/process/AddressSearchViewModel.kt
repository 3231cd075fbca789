package com.dradevio.uufreight.address.process

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.dradevio.database.bean.AddressSearchBean
import com.dradevio.uufreight.bean.freight.AddressBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight search page's history: the addresses chosen before in the page's city, for its end
 * of the order and kind of order, kept by the app's address search ([com.dradevio.process.AddressSearchProcess]).
 */
class AddressSearchViewModel(context: Context) {

    private val process = com.dradevio.process.AddressSearchProcess(context)

    private val history: LiveData<List<AddressBean>> =
        process.getHistoryData().map { list -> list.map { toAddress(it) } }

    /** The history of [cityName], for the end [addressType] (0 start, 1 end) of an order of [businessType]. */
    fun init(cityName: String?, addressType: Int, businessType: Int) {
        process.setupList(cityName, addressType, businessType)
    }

    fun historyData(): LiveData<List<AddressBean>> = history

    fun loadHistory() {
        process.loadHistory()
    }

    /** The city changed: the history of [cityName] loads. */
    fun changeCity(cityName: String) {
        process.updateKeyword(cityName)
    }

    private fun toAddress(bean: AddressSearchBean): AddressBean {
        val point = SearchResultItem().apply { coordinate = bean.getCoordinate() }
        return AddressBean(
            bean.getName(), bean.getAddress(), bean.getCityName(),
            point.parseLatitude(), point.parseLongitude()
        )
    }
}
