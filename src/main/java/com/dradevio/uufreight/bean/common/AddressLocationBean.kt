package com.dradevio.uufreight.bean.common

/** The place an address page opens near (its city and point), under the freight name. */
typealias AddressLocationBean = com.dradevio.bean.AddressLocationBean
