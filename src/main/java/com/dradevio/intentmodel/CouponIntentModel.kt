package com.dradevio.intentmodel

/**
 * What the React Native order page hands the coupons page: the coupon chosen now (id, group,
 * flag, name, remark), its enterprise and the coupon source (the coupons page's "couponType").
 */
class CouponIntentModel {
    private var couponId: String? = null
    private var couponGroupCode: String? = null
    private var enterpriseId: String? = null
    private var couponFlag: String? = null
    private var couponName: String? = null
    private var couponRemark: String? = null
    private var couponSource: Int = 0

    fun getCouponId(): String? = couponId

    fun setCouponId(couponId: String?) {
        this.couponId = couponId
    }

    fun setCouponGroupCode(couponGroupCode: String?) {
        this.couponGroupCode = couponGroupCode
    }

    fun getEnterpriseId(): String? = enterpriseId

    fun setEnterpriseId(enterpriseId: String?) {
        this.enterpriseId = enterpriseId
    }

    fun setCouponFlag(couponFlag: String?) {
        this.couponFlag = couponFlag
    }

    fun setCouponName(couponName: String?) {
        this.couponName = couponName
    }

    fun setCouponRemark(couponRemark: String?) {
        this.couponRemark = couponRemark
    }

    fun getCouponSource(): Int = couponSource

    fun setCouponSource(couponSource: Int) {
        this.couponSource = couponSource
    }
}
