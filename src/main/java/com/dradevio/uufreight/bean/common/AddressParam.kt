package com.dradevio.uufreight.bean.common

/** What the common-address page was opened for, under the freight name. */
typealias AddressParam = com.dradevio.bean.AddressInitParams
