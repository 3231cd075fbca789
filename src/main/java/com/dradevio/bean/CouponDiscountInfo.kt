package com.dradevio.bean

/**
 * The coupons a recharge offer (coupon packet) gives, with its rule and a tip.
 */
class CouponDiscountInfo {
    var rule: String? = ""
    var tip: String? = ""
    var couponList: List<CouponPacketItem>? = null
}
