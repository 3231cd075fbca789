package com.milanix.paotui.customer.req

/**
 * One row of the order list, as the server lists the user's orders. Field names are the keys of
 * the server's answer.
 */
class OrderListItem {
    private var orderId: String? = ""
    /** The reward paid to the rider. */
    private var couponAmount: String? = "0"
    /** The stars the user gave the order, 0 before a comment. */
    private var payStatus: Int = 0
    /** 0 while the order waits for its payment, else 1. */
    private var payState: Int = 0
    /** 0 for an order row; other values are rows the list shows in their own way. */
    private var itemType: Int = 0

    var orderCode: String? = ""
    /** Time the order was placed, "yyyy-MM-dd HH:mm:ss". */
    var orderTime: String? = ""
    var orderType: Int = 0
    var orderSubType: Int = 0
    var orderExtraType: Int = 0
    /** Order status (the same codes as the order detail). */
    var state: Int = 0
    /** "1" for an order booked for later. */
    var appointmentType: String? = "0"
    var typeLabel: String? = ""
    var sourceOrderNo: String? = ""
    var sourceType: Int = 0
    var agentModel: Int = 0
    var otherPay: Int = 0
    var startAddress: String? = ""
    var senderPhone: String? = ""
    var receiverPhone: String? = ""
    var endAddress: String? = ""
    var receiveTitle: String? = ""
    var orderPrice: String? = "0"
    var errandFee: String? = "0"
    var uuCode: Int = 0
    var confirmCode: Int = 0
    var processType: Int = 0
    var payTipState: Int = 0
    var payCountdownSeconds: Int = 0

    fun getOrderId(): String? = orderId

    fun getItemType(): Int = itemType

    fun getCouponAmount(): String? = couponAmount

    fun setCouponAmount(couponAmount: String?) {
        this.couponAmount = couponAmount
    }

    fun getPayStatus(): Int = payStatus

    fun setPayStatus(payStatus: Int) {
        this.payStatus = payStatus
    }

    fun orderState(): Int = state

    fun payState(): Int = payState

    fun receiveAddressTitle(): String? = if (receiveTitle.isNullOrEmpty()) endAddress else receiveTitle

    fun errandFee(): String? = errandFee

    fun uuCode(): Int = uuCode

    fun confirmCode(): Int = confirmCode

    fun processType(): Int = processType

    fun payTipState(): Int = payTipState

    fun payCountdownSeconds(): Int = payCountdownSeconds
}
