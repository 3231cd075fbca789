package com.dradevio.uufreight.myorder.view

/** What a list row shows of its order, under the freight name: the app's [com.alvirel.view.OrderCodeProcess]. */
typealias OrderListInfoHelper = com.alvirel.view.OrderCodeProcess
