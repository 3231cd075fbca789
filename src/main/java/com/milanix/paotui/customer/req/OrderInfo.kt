package com.milanix.paotui.customer.req

/**
 * 首页订单追踪中的一笔订单：编号、下单类型、服务种类（跑腿或家政）和状态（0 待支付，1 呼叫跑男，
 * 3 前往取货，4 取货中，5 前往收货，6 送货中）。
 */
class OrderInfo {
    var orderId: String = ""
    var orderCode: String? = ""
    var orderType: Int = 0
    var serviceType: Int = 0
    var status: Int = 0

    /** The same as [status], under the name the home's order trace reads. */
    var state: Int
        get() = status
        set(value) {
            status = value
        }
}
