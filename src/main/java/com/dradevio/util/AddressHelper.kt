package com.dradevio.util

import android.os.Parcel
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * Addresses handed from the home page to an order.
 */
object AddressHelper {

    /**
     * A copy of [item] for an order, so the order's changes don't reach the home's own address;
     * a name left empty takes the address. null stays null.
     */
    @JvmStatic
    fun resolve(item: SearchResultItem?): SearchResultItem? {
        if (item == null) return null
        val parcel = Parcel.obtain()
        return try {
            item.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            SearchResultItem.CREATOR.createFromParcel(parcel).also {
                if (it.name.isNullOrEmpty()) {
                    it.name = it.address
                }
            }
        } finally {
            parcel.recycle()
        }
    }
}
