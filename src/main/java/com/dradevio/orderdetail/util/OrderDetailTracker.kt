/*
 * Sends analytics events through AppLogUtil. Every public method funnels into send. send creates
 * an event for the tag, adds the order's number, status and type when an order is given, then adds
 * the extra parameters. The overloads without an OrderModel put type and status into the parameter
 * map instead. The ad methods build their parameters with adParams.
 */
package com.dradevio.orderdetail.util

import android.content.Context
import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.util.AppLogUtil

/**
 * 订单详情页埋点：每个事件带上订单号、订单状态、订单类型，再加各自的参数
 */
object OrderDetailTracker {

    private fun send(context: Context?, eventTag: String, orderModel: OrderModel?, params: Map<String, Any?>?) {
        val event = AppLogUtil.createEvent(context, eventTag)
        if (orderModel != null) {
            // A null order number is sent as an empty string.
            event.put("order_id", orderModel.orderNo ?: "")
            event.put("order_state", orderModel.orderStatus)
            event.put("send_type", orderModel.goodsQuantity)
        }
        // Parameters are put after the order fields, and null values are sent as empty strings.
        params?.forEach { (key, value) -> event.put(key, value ?: "") }
        AppLogUtil.onEventV3(event)
    }

    /**
     * Only present data becomes a key: no ad means no activity keys, and a null position means no
     * position key.
     */
    private fun adParams(ad: CommonAdBean?, position: Int?): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        if (ad != null) {
            map["activity_id"] = ad.activityId
            map["activity_name"] = ad.activityName
            map["jump_url"] = ad.getLinkUrl()
        }
        if (position != null) {
            map["position"] = position
        }
        return map
    }

    @JvmStatic
    fun track(context: Context?, eventTag: String, orderModel: OrderModel?, params: Map<String, Any?>?) {
        send(context, eventTag, orderModel, params)
    }

    /**
     * 没有订单对象时，用订单类型与状态标识订单
     */
    @JvmStatic
    fun track(context: Context?, eventTag: String, orderType: Any?, orderStatus: Any?, params: Map<String, Any?>?) {
        val map = HashMap<String, Any?>()
        map["send_type"] = orderType
        map["order_state"] = orderStatus
        // Caller parameters are put last, so a caller key named send_type or order_state replaces
        // the given type or status.
        params?.let { map.putAll(it) }
        send(context, eventTag, null, map)
    }

    @JvmStatic
    fun trackEvent(context: Context?, eventTag: String, orderModel: OrderModel?) {
        send(context, eventTag, orderModel, null)
    }

    @JvmStatic
    fun trackEventWithParams(context: Context?, eventTag: String, orderModel: OrderModel?, params: Map<String, Any?>?) {
        send(context, eventTag, orderModel, params)
    }

    @JvmStatic
    fun trackClickEvent(context: Context?, eventTag: String, orderModel: OrderModel?, params: Map<String, Any?>?) {
        send(context, eventTag, orderModel, params)
    }

    @JvmStatic
    fun trackAdClick(context: Context?, eventTag: String, orderModel: OrderModel?, ad: CommonAdBean?, position: Int) {
        send(context, eventTag, orderModel, adParams(ad, position))
    }

    /**
     * 没有订单对象（未支付订单页）时，用订单状态与类型标识订单
     */
    @JvmStatic
    fun trackAdClick(context: Context?, eventTag: String, orderState: Int?, orderType: Int?, ad: CommonAdBean?, position: Int) {
        // track takes the type before the status, so the two are passed here in the opposite order
        // from this method's own parameters.
        track(context, eventTag, orderType, orderState, adParams(ad, position))
    }

    @JvmStatic
    fun trackAdClick(context: Context?, eventTag: String, orderModel: OrderModel?, ad: CommonAdBean?) {
        // Sends no position, unlike the overload that takes one.
        send(context, eventTag, orderModel, adParams(ad, null))
    }

    @JvmStatic
    fun reportAdClick(context: Context?, eventTag: String, orderModel: OrderModel?, ad: CommonAdBean?) {
        send(context, eventTag, orderModel, adParams(ad, null))
    }

    @JvmStatic
    fun reportAdEvent(context: Context?, eventTag: String, orderModel: OrderModel?, ad: CommonAdBean?) {
        send(context, eventTag, orderModel, adParams(ad, null))
    }

    @JvmStatic
    fun reportBannerClick(context: Context?, eventTag: String, orderModel: OrderModel?, ad: CommonAdBean?, position: Int) {
        send(context, eventTag, orderModel, adParams(ad, position))
    }
}
