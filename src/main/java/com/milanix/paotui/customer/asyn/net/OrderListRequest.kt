package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.req.OrderListItem
import params.OrderListRequestParams

/**
 * Loads one page of the user's orders. The answer's Body holds the rows ("List"), the number of
 * orders in all ("TotalNum"), the user's city ("CityName") and the coupon offered on the list
 * ("CouponName").
 */
class OrderListRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var orderList: List<OrderListItem?> = emptyList()
    private var totalNum: String? = "0"
    private var cityName: String? = ""
    private var couponName: String? = ""

    fun startRequest(params: OrderListRequestParams) {
        send(params.buildRequestBody())
    }

    fun getOrderList(): List<OrderListItem?> = orderList

    fun getTotalNum(): String? = totalNum

    fun getCityName(): String? = cityName

    fun getCouponName(): String? = couponName

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            val items = ArrayList<OrderListItem?>()
            val array = body.optJSONArray("List")
            if (array != null) {
                for (i in 0 until array.length()) {
                    items.add(gson.fromJson(array.getJSONObject(i).toString(), OrderListItem::class.java))
                }
            }
            orderList = items
            totalNum = body.optString("TotalNum", "0")
            cityName = body.optString("CityName")
            couponName = body.optString("CouponName")
        }
        return super.parseResponse(mCode)
    }
}
