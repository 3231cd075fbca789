package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.milanix.paotui.customer.model.ShopAddrList

/**
 * Collects addresses (action 4) or takes them out of the collection (action 5), through the
 * address book's save request ([AddressRequest.TAG]); the records carry their action code.
 */
class CollectTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : AddressRequest(context, callback) {

    private var action = 0

    fun getAction(): Int = action

    fun setAction(action: Int) {
        this.action = action
    }

    /** Sends the records: set last, after the action. */
    fun setShopList(shopList: List<ShopAddrList>) {
        submit(shopList)
    }

    fun toCancel() {
        cancel()
    }
}
