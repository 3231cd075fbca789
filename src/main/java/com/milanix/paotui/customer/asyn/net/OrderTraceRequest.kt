package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.req.OrderInfo
import org.json.JSONArray

/**
 * Loads the signed-in user's orders for the home's order trace (tag [TAG]; no fields). The
 * answer's Body holds "Travel" (running orders), "Home" (orders waiting for payment), each
 * {"OrderId", "OrderCode", "OrderType", "ServiceType", "Status"}, and "NotifyCount".
 */
class OrderTraceRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    /** Running orders. */
    var travelOrderList: MutableList<OrderInfo> = ArrayList()
        private set

    /** Orders waiting for payment. */
    var homeOrderList: MutableList<OrderInfo> = ArrayList()
        private set

    /** How many running orders there are to tell the user about. */
    var notifyCount: Int = 0
        private set

    fun start() {
        send(RequestBodyBuilder(TAG).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            travelOrderList = parse(body.optJSONArray("Travel"))
            homeOrderList = parse(body.optJSONArray("Home"))
            notifyCount = body.optInt("NotifyCount")
        }
        return super.parseResponse(mCode)
    }

    private fun parse(array: JSONArray?): MutableList<OrderInfo> {
        val list = ArrayList<OrderInfo>()
        if (array == null) return list
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(OrderInfo().apply {
                orderId = item.optString("OrderId")
                orderCode = item.optString("OrderCode")
                orderType = item.optInt("OrderType")
                serviceType = item.optInt("ServiceType")
                status = item.optInt("Status")
            })
        }
        return list
    }

    companion object {
        const val TAG = "3006"
    }
}
