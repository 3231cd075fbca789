package com.dradevio.uufreight.system.util

/** Order states, under the freight name: the app's [com.dradevio.util.OrderStateUtil]. */
typealias OrderStateUtil = com.dradevio.util.OrderStateUtil
