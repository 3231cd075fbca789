package com.milanix.paotui.customer.model

/** The home services the help page offers: a title over the tabs of their categories. */
class ShopGroup {
    var title: String? = ""
    var subTitle: String? = ""
    var tabs: List<ShopTab>? = null
}
