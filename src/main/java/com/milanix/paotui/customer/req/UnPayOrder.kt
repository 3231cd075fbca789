package com.milanix.paotui.customer.req

import android.os.SystemClock
import com.dradevio.bean.OrderAdInfo

/**
 * An order that was placed but waits for payment, as the server describes it. Field names are the
 * keys of the server's answer.
 */
class UnPayOrder {
    var orderId: String? = ""
    var orderCode: String? = ""
    private var orderNo: String? = ""
    var orderStatus: Int = 0
    private var orderType: Int = 0
    var cityId: String? = ""
    var cityCode: String? = ""
    var serviceId: Int = 0
    var userId: String? = ""
    var recipientId: String? = ""
    /** Time the order was placed, as text, and in milliseconds. */
    var startTime: String? = "0"
    var startTimeMillis: Long = 0L
    /** Minutes the errand is expected to take. */
    var duration: Int = 0
    var payFlag: Int = 0
    var payType: Int = 0
    var payTypeValue: Int = 0
    /** Time the order was placed, as the page shows it. */
    var orderCreateTime: String? = ""
    var senderAddress: String? = ""
    var receiverAddress: String? = ""
    var goodsName: String? = ""
    /** The note the user left with the order. */
    var remark2: String? = ""
    /** Route length in kilometers. */
    var distance: Double = 0.0
    /** "startX,startY,endX,endY" of the route. */
    var locationPair: String? = ""
    /** Seconds left to pay when the answer was given. */
    var countdownSeconds: Int = 0
    /** Level of the extra service chosen with the order; 0 for none. */
    var level: Int = 0
    private var cancelState: Int = 0
    private var clientPayState: Int = 0
    private var clientPayTip: String? = ""
    private var adInfo: OrderAdInfo? = null

    /** When this object was read, on the clock the countdown runs on. */
    @Transient
    private var receivedElapsed: Long = SystemClock.elapsedRealtime()

    fun getOrderNo(): String? = orderNo

    fun getOrderState(): Int = orderStatus

    fun getOrderType(): Int = orderType

    /** 1 when cancelling the order now returns money. */
    fun cancelState(): Int = cancelState

    fun getClientPayState(): Int = clientPayState

    fun getClientPayTip(): String? = clientPayTip

    fun getAdInfo(): OrderAdInfo? = adInfo

    /** Seconds left to pay now; zero or less once the time is up. */
    fun getPayRemainSeconds(): Int {
        val elapsed = (SystemClock.elapsedRealtime() - receivedElapsed) / 1000
        return countdownSeconds - elapsed.toInt()
    }
}
