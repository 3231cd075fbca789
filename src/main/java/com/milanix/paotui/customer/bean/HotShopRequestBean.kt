package com.milanix.paotui.customer.bean

/** The home services asked for: of the city [cityId], for an order kind [sendType]. */
class HotShopRequestBean(val cityId: String?, val sendType: Int)
