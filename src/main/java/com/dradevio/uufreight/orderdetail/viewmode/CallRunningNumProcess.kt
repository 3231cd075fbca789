package com.dradevio.uufreight.orderdetail.viewmode

/** Calls an order's rider, under the freight name: the order detail's [com.dradevio.orderdetail.viewmode.CallRunningNumProcess]. */
typealias CallRunningNumProcess = com.dradevio.orderdetail.viewmode.CallRunningNumProcess
