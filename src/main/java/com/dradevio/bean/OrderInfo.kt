package com.dradevio.bean

/**
 * An order as the change page shows it (the answer of [com.dradevio.net.OrderInfoNetRequest]):
 * its state and kind, the phones and note that may change, and the page's tips.
 */
class OrderInfo {
    var orderId: String? = ""
    var state: Int = 0
    var orderType: Int = 0
    var sendPhone: String? = ""
    var receivePhone: String? = ""
    var noteText: String? = ""
    /** When the order was placed. */
    var timeTip: String? = ""
    /** What the user should know before changing (e.g. that a rider has the order). */
    var tipMessage: String? = ""
}
