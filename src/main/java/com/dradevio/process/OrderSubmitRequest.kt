package com.dradevio.process

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Places an order: its two addresses with their coordinates, the goods, the note, the tip, its
 * kind (send type), the coupon chosen for it ("" for none), each end's note (门牌号、楼层, the
 * item's district) and the user's choices (weight, insurance, time, transport, hours).
 * The server answers with the new order's id and number; it then waits for payment.
 */
class OrderSubmitRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "正在下单...", callback) {

    var orderId: String? = null
        private set

    var orderNo: String? = null
        private set

    fun request(
        start: SearchResultItem, end: SearchResultItem, goods: String?, note: String?, tip: Int,
        sendType: Int = 0, couponId: String? = "", model: AddOrderModel? = null
    ) {
        send(
            RequestBodyBuilder(TAG)
                .add(addressOf(start)).add(start.parseLongitude()).add(start.parseLatitude())
                .add(addressOf(end)).add(end.parseLongitude()).add(end.parseLatitude())
                .add(goods ?: "")
                .add(note ?: "")
                .add(tip)
                .add(sendType)
                .add(couponId ?: "")
                .add(start.district ?: "").add(end.district ?: "")
                .apply { if (model != null) addChoices(model) }
                .toString()
        )
    }

    /** The address as the order shows it: the place's name, then its street address. */
    private fun addressOf(item: SearchResultItem): String {
        val name = item.name ?: ""
        val address = item.address ?: ""
        return if (name.isEmpty() || name == address) address else "$name $address"
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            orderId = body.optString("OrderId")
            orderNo = body.optString("OrderNo")
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "3000"
    }
}
