package com.dradevio.process

import android.content.Intent

/**
 * Places the order and handles the answers of the pages the add-order page opens.
 */
interface OrderSendProcessor {

    /** Opens the address search for the start (1) or end (2) address. */
    fun openAddressSearch(index: Int)

    /** Opens the price detail page of the last calculated price. */
    fun openPriceDetail()

    /** Places the order at the last calculated price. */
    fun submit()

    /** The U-style page's form of [submit]. */
    fun submit(flag: Boolean) = submit()

    /** The page switched between sending and picking up: its rules are loaded for the new type. */
    fun onOrderTypeChanged()

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?)
}
