package com.milanix.paotui.customer.bean

/** The ads asked for: of the place [position] on a page (6 the middle pages), in the city [cityId]. */
class AdRequestBean(val position: Int, val cityId: String?)
