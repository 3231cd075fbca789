package com.alvirel.fragment

import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.process.CouponProcess
import com.dradevio.process.OrderCouponRequest
import com.dradevio.process.OrderProcessBase
import com.dradevio.process.OrderProcessListener

/**
 * The coupons of the add-order page: before paying it asks the server which coupon to offer
 * (the page's view decides the popup), and it receives the falling coupon.
 */
class CouponProcessImpl(
    private val activity: BaseActivity,
    listener: OrderProcessListener
) : OrderProcessBase(listener), CouponProcess {

    private var offerRequest: OrderCouponRequest? = null

    private var receiveRequest: OrderCouponRequest? = null

    override fun checkCoupons() {
        offerRequest?.cancel()
        val cache = getListener().getDataProcessor().getOrderCache()
        val request = OrderCouponRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                getViewCallback()?.handleCouponList((connection as OrderCouponRequest).response)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                // No offer could be had: the view treats it as an empty list.
                getViewCallback()?.handleCouponList(null)
            }
        })
        offerRequest = request
        request.requestOffers(
            getOrderModel().getOrderType(),
            cache.getCostResult()?.totalPrice ?: 0.0,
            cache.getCouponId()
        )
    }

    override fun receiveCoupon(type: Int, onDone: () -> Unit) {
        if (receiveRequest != null) return
        val request = OrderCouponRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
                // The coupon taken is used for the order, so the price asked next counts it.
                getListener().getDataProcessor().getOrderCache().setCouponId((connection as OrderCouponRequest).receivedCouponId)
                onDone()
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }

            override fun onFinish(connection: Any?) {
                receiveRequest = null
            }
        })
        receiveRequest = request
        request.requestReceive(type, getOrderModel().getOrderType())
    }
}
