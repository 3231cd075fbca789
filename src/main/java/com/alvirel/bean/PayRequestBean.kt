package com.alvirel.bean

/**
 * The payment chosen for an order, as the pay page hands it on: the order, the coupon or extra
 * id, the pay channel, where the money comes from (0 balance, 1 cash, 2 coupon) with that
 * source's id, and the id of the extra service paid with it.
 */
class PayRequestBean(
    val orderId: String?,
    val couponId: String?,
    val payType: Int,
    val payMoneyType: Int,
    val payDetailId: String,
    val extendId: String
)
