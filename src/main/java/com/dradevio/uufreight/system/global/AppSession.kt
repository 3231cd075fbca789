package com.dradevio.uufreight.system.global

/** The customer's global state (city id ...), under the freight name. */
typealias AppSession = com.milanix.paotui.customer.global.CustomerGlobal
