/*
 * Holds the current unpaid order across configuration changes for the screen.
 */
package com.dradevio.unpayorder

import androidx.lifecycle.ViewModel
import com.milanix.paotui.customer.req.UnPayOrder

class UnpayOrderViewModel : ViewModel() {
    var unPayOrder: UnPayOrder? = null
}
