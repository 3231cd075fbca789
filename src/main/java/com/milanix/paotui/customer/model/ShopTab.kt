package com.milanix.paotui.customer.model

import com.dradevio.bean.ListItem

/** A tab of the help page's home services: a category, by its [id]. */
class ShopTab : ListItem {
    override var id: Int = 0
    var name: String? = ""
}
