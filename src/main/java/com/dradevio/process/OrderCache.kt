package com.dradevio.process

import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.req.PreCalcCostResult

/**
 * The prices the server last gave for the order of one add-order page.
 */
class OrderCache {

    private var priceBean: PriceBean? = null

    private var costResult: PreCalcCostResult? = null

    /** The tip the user added, in yuan. */
    private var tip: Int = 0

    /** The coupon chosen for the order; "" for none. */
    private var couponId: String = ""

    fun getPriceBean(): PriceBean? = priceBean

    fun setPriceBean(priceBean: PriceBean?) {
        this.priceBean = priceBean
    }

    /** The last calculated price; null before the first and after a reset. */
    fun getCostResult(): PreCalcCostResult? = costResult

    fun setCostResult(costResult: PreCalcCostResult?) {
        this.costResult = costResult
    }

    fun getTip(): Int = tip

    fun setTip(tip: Int) {
        this.tip = tip
    }

    fun getCouponId(): String = couponId

    fun setCouponId(couponId: String?) {
        this.couponId = couponId ?: ""
    }

    /** Forgets the prices and the user's tip and coupon: the order is priced anew. */
    fun clear() {
        priceBean = null
        costResult = null
        tip = 0
        couponId = ""
    }
}
