package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.milanix.paotui.customer.model.ShopAddrList

/**
 * Deletes addresses of the address book through its save request ([AddressRequest.TAG]); the
 * records carry the delete action. It keeps the row index the caller removes once it succeeds.
 */
class DeleteTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : AddressRequest(context, callback) {

    private var index = -1

    fun getIndex(): Int = index

    fun setIndex(index: Int) {
        this.index = index
    }

    /** Sends the records: set last, after the index. */
    fun setShopList(shopList: List<ShopAddrList>) {
        submit(shopList)
    }

    fun toCancel() {
        cancel()
    }
}
