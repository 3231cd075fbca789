package com.milanix.paotui.customer.asyn

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.MultiOrderPriceBean
import com.dradevio.poi.LocationHelper
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.req.OrderItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Prices a shop's orders (tag [TAG]): the shop's position ("lng,lat") and city, the order type,
 * the seller type (1: orders taken along the way of [sendParams], the order before them), the
 * orders (each the map of its address and contact, as a JSON object), the order before them
 * (a JSON object, "" for none) and its price token, and the shop's rule ([MultiOrderPriceBean]'s
 * start and end counts). The answer's Body holds "IsEnterPrisePay", "PersonMoney",
 * "EnterpriseMoney", "MaxOrder" and "Items", one price per order sent.
 */
class CalcPriceTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "", callback) {

    /** 1 when an enterprise pays the orders, 0 when the user does. */
    var priceType: Int = 0
        private set

    /** The user's balance, which pays the orders (the answer's "PersonMoney"). */
    var distanceText: String? = null
        private set

    /** The enterprise's balance, when it pays (the answer's "EnterpriseMoney"). */
    var durationText: String? = null
        private set

    /** The most orders one trip may carry (the answer's "MaxOrder"). */
    var priceStatus: Int = 0
        private set

    var orderItems: MutableList<OrderItem?> = ArrayList()
        private set

    fun start(
        beans: List<HashMap<String, String>>?,
        shopAddr: ShopAddrList?,
        orderCarType: String?,
        shouldCoop: Int,
        sendParams: HashMap<String, String>?,
        commodityValue: String?,
        locationHelper: LocationHelper?,
        priceBean: MultiOrderPriceBean?
    ) {
        val orders = JSONArray()
        beans?.forEach { orders.put(JSONObject(it as Map<*, *>)) }
        val city = shopAddr?.county?.takeIf { it.isNotEmpty() } ?: locationHelper?.getCityName()
        send(
            RequestBodyBuilder(TAG)
                .add(shopAddr?.addressLoc)
                .add(city)
                .add(orderCarType)
                .add(shouldCoop)
                .add(orders)
                .add(sendParams?.let { JSONObject(it as Map<*, *>) } ?: "")
                .add(commodityValue)
                .add(priceBean?.startCount ?: -1)
                .add(priceBean?.endCount ?: -1)
                .toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            priceType = body.optInt("IsEnterPrisePay")
            distanceText = body.optString("PersonMoney")
            durationText = body.optString("EnterpriseMoney")
            priceStatus = body.optInt("MaxOrder")
            val items = ArrayList<OrderItem?>()
            body.optJSONArray("Items")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    items.add(
                        OrderItem(
                            item.optDouble("Money", 0.0),
                            item.optString("PriceToken"),
                            item.optString("PriceSource"),
                            item.optString("PriceOffInfo"),
                            item.optString("ParentPriceToken")
                        )
                    )
                }
            }
            orderItems = items
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9003"
    }
}
