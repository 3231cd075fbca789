/*
 * Sends one coupon request from the constructor through an anonymous NetTask and gives the parsed
 * result to a LiveData, with no reload. Success is handled in parseResponse, which parses the body
 * into CouponDiscountInfo and posts it, while the callback only shows failures as a toast.
 */
package com.dradevio.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.CouponDiscountInfo
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Loads at once the coupons of the recharge offer [couponPacketId] (for the price [priceToken],
 * page [type], coupon role [couponRoleId]); [discountLiveData] gets them once they arrive. A
 * failed load is shown as a toast.
 */
class RechargeDiscountViewModel(
    context: Context,
    priceToken: String?,
    couponPacketId: Int,
    type: Int,
    couponRoleId: Int
) {
    private val data = MutableLiveData<CouponDiscountInfo>()

    val discountLiveData: LiveData<CouponDiscountInfo>
        get() = data

    init {
        object : NetTask(context, true, true, "", null) {
            override fun parseResponse(mCode: ResponseCode): ResponseCode {
                if (mCode.isSuccess) {
                    data.postValue(gson.fromJson(bodyOf(mCode).toString(), CouponDiscountInfo::class.java))
                }
                return super.parseResponse(mCode)
            }

            fun load() {
                // The callback is set before send so that failures reach the toast; onSuccess
                // stays empty because parseResponse has already posted the data.
                callback = object : NetCallbacks.NetCallback {
                    override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                    }

                    override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                        ToastUtils.showToast(context, code?.message)
                    }
                }
                // After the TAG code, the fields go in this fixed order, and reordering them
                // changes the request.
                send(RequestBodyBuilder(TAG).add(couponPacketId).add(priceToken).add(type).add(couponRoleId).toString())
            }
        }.load()
    }

    private companion object {
        const val TAG = "2008"
    }
}
