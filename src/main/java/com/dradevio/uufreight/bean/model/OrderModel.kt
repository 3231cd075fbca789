package com.dradevio.uufreight.bean.model

/** An order as its detail shows it, under the freight name: the app's [com.milanix.paotui.customer.model.OrderModel]. */
typealias OrderModel = com.milanix.paotui.customer.model.OrderModel
