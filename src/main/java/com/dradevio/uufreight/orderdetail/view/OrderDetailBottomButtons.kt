package com.dradevio.uufreight.orderdetail.view

/** The order detail's button bar, under the freight name: the app's [com.dradevio.orderdetail.view.OrderDetailBottomButtons]. */
typealias OrderDetailBottomButtons = com.dradevio.orderdetail.view.OrderDetailBottomButtons
