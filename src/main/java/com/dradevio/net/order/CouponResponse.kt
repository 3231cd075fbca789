package com.dradevio.net.order

import com.milanix.paotui.customer.model.CouponList

/**
 * The coupons the server offers the order before it is paid: the coupons, how the popup shows
 * them ([getShowType] 1 a coupon to use on the order, 0 a coupon to receive, anything else none)
 * and the popup's texts. Parsed with Gson.
 */
class CouponResponse : OrderDetail() {
    private var couponList: List<CouponList>? = null

    private var showType = -1

    private var popupInfo: PopupInfo? = null

    fun getCouponList(): List<CouponList>? = couponList

    fun getShowType(): Int = showType

    fun getPopupInfo(): PopupInfo? = popupInfo

    /** The texts of the coupon popup. */
    class PopupInfo {
        var title: String? = ""
        var content: String? = ""
    }
}
