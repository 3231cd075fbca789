package com.dradevio.addorderui.view.coupon

/**
 * The texts a coupon shows on the retain card: amount, name, validity, area and the notes beside
 * the amount.
 */
interface CouponCardInfo {
    fun num(): CharSequence?
    fun title(): CharSequence?
    fun expireDate(): CharSequence?
    fun limitArea(): CharSequence?
    fun leftNote(): CharSequence?
    fun discountNote(): CharSequence?
}
