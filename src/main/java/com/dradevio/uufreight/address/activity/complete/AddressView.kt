package com.dradevio.uufreight.address.activity.complete

/** The freight complete-address page as its address process updates it. */
interface AddressView {
    /** The place changed: its title and the form show it. */
    fun refreshAddressTitle()

    fun showMessage(msg: String)

    /** The end being completed changed: the form shows its kind. */
    fun refreshCompleteAddressView()
}
