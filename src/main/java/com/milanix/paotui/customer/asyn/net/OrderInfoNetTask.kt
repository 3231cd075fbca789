package com.milanix.paotui.customer.asyn.net

/** The request of an order kind's rules under the name the wait line page uses. */
typealias OrderInfoNetTask = NetConnectionPrice
