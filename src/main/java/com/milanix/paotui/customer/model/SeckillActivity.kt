package com.milanix.paotui.customer.model

/**
 * 秒杀活动的一项：名称、秒杀价和剩余数量。
 */
class SeckillActivity(
    var name: String? = "",
    var price: String? = "0",
    var stock: Int = 0
)
