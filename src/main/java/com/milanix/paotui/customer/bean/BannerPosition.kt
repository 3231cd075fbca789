package com.milanix.paotui.customer.bean

/** The banners asked for: of the place [position] on a page, in the style [style] of the city's home. */
class BannerPosition(val position: Int, val style: Int)
