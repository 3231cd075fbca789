package com.dradevio.process

/**
 * The coupons of the add-order page: the ones offered before paying and the falling coupon.
 */
interface CouponProcess {

    /** Asks for the coupons to offer before paying; the page's view shows the answer. */
    fun checkCoupons()

    /** Receives the falling coupon of [type]; [onDone] runs after a success. */
    fun receiveCoupon(type: Int, onDone: () -> Unit)
}
