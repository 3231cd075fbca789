package com.dradevio.uufreight.system.bean

/** The home configuration the address search reads, under the freight name. */
typealias UserPriceRuleItem = com.milanix.paotui.customer.bean.HomeConfigBean
