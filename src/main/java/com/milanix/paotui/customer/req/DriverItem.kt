package com.milanix.paotui.customer.req

/** A rider in the user's rider list: who, how often the rider served the user, and when last. */
class DriverItem {
    var id: String? = ""
    var name: String? = ""
    var jobNumber: String? = ""
    var phone: String? = ""
    var orderCount: Int = 0
    var lastTime: String? = ""
}
