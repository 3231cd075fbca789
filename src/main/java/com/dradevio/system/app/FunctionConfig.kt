package com.dradevio.system.app

import com.milanix.paotui.customer.bean.FunctionalZoneItem

/**
 * The functional zone of the "mine" tab as the last user-info answer gave it.
 */
class FunctionConfig {

    private var items: List<FunctionalZoneItem> = emptyList()

    fun getFunctionalZoneItems(): List<FunctionalZoneItem>? = items

    fun setFunctionalZoneItems(items: List<FunctionalZoneItem>) {
        this.items = items
    }
}
