package com.dradevio.uufreight.address.adapter

import android.content.Context
import com.dradevio.adapter.AddressAdapter

/** The freight map pick's place rows: the app's place rows, their state asked under the freight names. */
class AddressListAdapter(context: Context, callback: AddressAdapterCallback) : AddressAdapter(context, callback) {

    /** Whether the rows can be picked, and whether the order's address is fixed (a special order). */
    abstract class AddressAdapterCallback : Callback() {
        open val isAddressEnabled: Boolean
            get() = true

        open val isAddressSelected: Boolean
            get() = false

        override fun isEnabled(): Boolean = isAddressEnabled

        override fun isSpecialOrder(): Boolean = isAddressSelected
    }
}
