package com.dradevio.uufreight.bean.common

/** An order's address data (its ends, kind and state), under the freight name. */
typealias CompleteAddressDataBean = com.dradevio.bean.CompleteAddressDataBean
