package com.dradevio.uufreight.address.adapter

import android.content.Context
import com.milanix.paotui.customer.global.CustomerGlobal
import searchhelper.AddressSelection

/**
 * The freight search's result rows: the app's search rows (the place, its distance and address,
 * and "新增地址" after a typed search) for the search state [selection].
 */
class SearchAddressAdapter(context: Context, selection: AddressSelection?) :
    com.dradevio.adapter.SearchAddressAdapter(context, object : DataSource() {
        override fun cityId(): Int = selection?.cityId ?: CustomerGlobal.cityId(context)

        override fun keyword(): String = selection?.keyword ?: ""

        override fun isSearching(): Boolean = selection?.isSearching ?: false

        override fun isSpecialOrder(): Boolean = selection?.completeAddressData?.isSpecialOrder() ?: false
    }) {

    /** Hears the "新增地址" row. */
    fun interface SearchAddressItemListener : OnAddressItemListener

    fun clearData() = clear()

    fun setSearchAddressItemListener(listener: SearchAddressItemListener?) = setOnItemListener(listener)
}
