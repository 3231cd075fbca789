package com.dradevio.process

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Asks the server for the price of an order before it is placed: the route between the two
 * addresses, the order type, the tip, the coupon chosen and the user's choices ([addChoices]).
 * The answer is read into [result].
 */
class OrderPriceRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /** The price of the last answer; null before one arrives. */
    var result: PreCalcCostResult? = null
        private set

    fun request(
        orderType: Int,
        start: SearchResultItem,
        end: SearchResultItem,
        tip: Int,
        couponId: String?,
        model: AddOrderModel
    ) {
        result = null
        send(
            RequestBodyBuilder(TAG)
                .add(orderType)
                .add(start.parseLongitude()).add(start.parseLatitude())
                .add(end.parseLongitude()).add(end.parseLatitude())
                .add(tip)
                .add(couponId ?: "")
                .add(start.cityName ?: "")
                .addChoices(model)
                .toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            result = gson.fromJson(bodyOf(mCode).toString(), PreCalcCostResult::class.java)
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3007"
    }
}

/**
 * The choices of the add-order page the price and the order carry, in this order: the goods'
 * weight in kg (0 none), the insured goods value in yuan, the appointed time ("" at once), the
 * transport type and the hours of queueing or service.
 */
internal fun RequestBodyBuilder.addChoices(model: AddOrderModel): RequestBodyBuilder =
    add(model.goodWeight?.weight ?: 0)
        .add(model.insuranceModel?.count ?: 0)
        .add(model.startTime ?: "")
        .add(model.transportTool?.type ?: 0)
        .add(model.serviceHours)
