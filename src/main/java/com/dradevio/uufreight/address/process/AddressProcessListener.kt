package com.dradevio.uufreight.address.process

import com.dradevio.uufreight.address.activity.complete.AddressView

/** Tells the complete-address page [view] what its address process found. */
class AddressProcessListener(private val view: AddressView) {

    fun onAddressChanged() = view.refreshAddressTitle()

    fun onTypeChanged() = view.refreshCompleteAddressView()

    fun onMessage(msg: String?) {
        if (!msg.isNullOrEmpty()) view.showMessage(msg)
    }
}
