package com.dradevio.process

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.asyn.net.NetTask
import com.dradevio.net.order.CouponResponse
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * The coupons of an order about to be placed: [requestOffers] asks which of the user's coupons
 * (or which coupon to receive) to offer before paying, for the order type and its price;
 * [requestReceive] takes a coupon of the given type into the user's coupons.
 */
class OrderCouponRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /** The offer of the last answer to [requestOffers]. */
    var response: CouponResponse? = null
        private set

    /** The id of the coupon the last [requestReceive] took. */
    var receivedCouponId: String = ""
        private set

    fun requestOffers(orderType: Int, totalPrice: Double, couponId: String?) {
        response = null
        send(RequestBodyBuilder(TAG_OFFERS).add(orderType).add(totalPrice).add(couponId ?: "").toString())
    }

    fun requestReceive(type: Int, orderType: Int) {
        send(RequestBodyBuilder(TAG_RECEIVE).add(type).add(orderType).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            if (body.has("couponList")) {
                response = gson.fromJson(body.toString(), CouponResponse::class.java)
            }
            receivedCouponId = body.optString("CouponId")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG_OFFERS = "3008"
        const val TAG_RECEIVE = "3009"
    }
}
