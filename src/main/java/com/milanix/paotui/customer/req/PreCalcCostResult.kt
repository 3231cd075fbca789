package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable
import com.alvirel.bean.PayTypeInfoItem
import com.google.gson.Gson
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.bean.CouponPacketInfo
import java.math.BigDecimal

/**
 * The price the server worked out for an order (before it is placed, or for an order that waits
 * for payment): the amounts, the route it priced, the pay types offered, and the order's details
 * the pay request sends back. Field names are the keys of the server's answer.
 */
class PreCalcCostResult() : Parcelable {
    /** Order number the price belongs to. */
    var orderNo: String? = ""
    /** Price code of this calculation. */
    var code: String? = "0"
    /** Token the server gave this price; the price standard page is opened with it. */
    var priceToken: String = ""

    /** Total price, in yuan. */
    var totalPrice: Double = 0.0
    /** Price before discounts, as text. */
    var priceText: String? = "0"
    /** Amount still to pay, as text. */
    var payAmount: String? = "0"
    /** Amount of the order for the merchant, as text. */
    var orderMoney: String? = "0"
    var couponText: String? = "0"
    var discountText: String? = "0"
    /** Amount returned to the user when the order is cancelled, and whether it applies (1). */
    private var returnPrice: String? = "0"
    private var returnPriceState: Int = 0
    /** Amount the recipient may pay instead, and whether that is offered (1). */
    private var clientPayMoney: String? = "0"
    private var supportClientPay: Int = 0
    /** 1 while paying oneself is held back (seconds left) so the recipient may pay first. */
    private var countdownState: Int = 0
    private var countdownSeconds: Int = 0

    /** Route length in meters and in kilometers, and the estimated time in minutes. */
    var distanceMeters: Long = 0L
    var distance: Double = 0.0
    var time: Long = 0L
    var startPointX: Double = 0.0
    var startPointY: Double = 0.0
    var endPointX: Double = 0.0
    var endPointY: Double = 0.0
    var fromX: Double = 0.0
    var fromY: Double = 0.0
    var toX: Double = 0.0
    var toY: Double = 0.0
    var startAddress: String? = ""
    var endAddress: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var startCityCode: String? = ""
    var endCityCode: String? = ""
    var withMap: Int = 0

    var payTypeItems: ArrayList<PayTypeInfoItem>? = ArrayList()
    var payType: String? = "0"
    var merchant: String? = ""

    /** The page that completes a payment made on delivery. */
    var costDetail: String? = ""
    var memo: String? = ""
    var description: String? = ""
    var remark: String? = ""
    var reference: String? = "0"
    var category: Int = 0
    var priceDetails: ArrayList<PriceInfoItem>? = ArrayList()

    /** The order's own details, filled in from the order by the pay page. */
    var orderStatus: Int = -1
    var startTime: String? = "0"
    var cityId: String? = ""
    var serviceId: Int = 0
    var userId: String? = ""
    var recipientId: String? = ""
    var duration: Int = 0
    var payFlag: Int = 0
    var payTypeValue: Int = 0

    /** The add-order page's parts of the price: the order's kind and speed (0 standard, 1 urgent). */
    private var sendType: Int = 0
    private var urgentType: Int = 0

    /** Coupon amount taken off, in yuan as text: [couponText]; "0" or empty for none. */
    val couponPrice: String?
        get() = couponText

    /** Off-peak discount, in yuan. */
    var freeDiscount: Double = 0.0

    /**
     * The change-order page's price parts: the new user's first-order and the business discounts
     * (yuan), the coupon used and the freight part; the coupon amount is [couponText].
     */
    var firstOrderPriceOff: Double = 0.0
    var businessPriceOff: Double = 0.0
    var couponId: String? = ""
    var freightMoney: String? = ""
    var couponPriceOff: String?
        get() = couponText
        set(value) {
            couponText = value
        }

    /** The web order page's names of the coupon and off-peak discounts: [getCouponDiscount], [getIdleDiscount]. */
    val couponDiscount: String?
        @JvmName("couponDiscountValue") get() = getCouponDiscount()
    val idleDiscount: Double
        @JvmName("idleDiscountValue") get() = getIdleDiscount()

    /** The web order page's names: [getTotalMoney], [getPayMoney]; a total set as text sets [totalPrice]. */
    var totalMoney: String
        @JvmName("totalMoneyValue") get() = getTotalMoney()
        set(value) {
            totalPrice = value.toDoubleOrNull() ?: 0.0
        }
    val payMoney: String?
        @JvmName("payMoneyValue") get() = getPayMoney()

    /** The booked time the order arrives by ([startTime]), and the minutes it takes at once ([timeMinutes]). */
    val arriveTime: String?
        get() = startTime
    val arriveTimeDesc: Int
        get() = timeMinutes

    /** What the cost panel shows in its pay state instead of the price; "" for the price. */
    var payState: String? = ""

    /** The discount of a shop's activity, in yuan; 0 for none. */
    var activityDiscount: Double = 0.0

    /** 1 when the price is free for U-plus members. */
    var vipFreeFlag: Int = 0

    /** Red bag entry on the coupon row: 1 a bag to receive, 2 a bag to send, other none. */
    var redBagType: Int = 0

    /** Standard and urgent prices of the urgent view, and the hint shown instead of the urgent one. */
    var normalPrice: String? = ""
    var orderPrice: String? = ""
    var orderPriceHint: String? = ""

    /** Minutes to arrive on the priced route ([time]; -1 not known), the route's id, minutes urgent saves. */
    val timeMinutes: Int
        get() = if (time > 0) time.toInt() else -1
    var routeId: String? = ""
    var saveTimeMinutes: Int = 0

    /** Tip of the receiver-pays button ("" shows the page's own tip) and its arrow position. */
    var payTip: String? = ""
    var payTipType: Int = 0

    /** Tip shown left of the pay button. */
    private var costTip: String? = ""

    /** Coupon packet and recharge discount offered with this price; null for none. */
    private var couponPacketInfo: CouponPacketInfo? = null
    private var rechargeDiscountItem: AddOrderRechargeBean.RechargeDiscountItem? = null

    /** The district of the start, read with [cityName] for the city's price rules. */
    var countyName: String? = ""
    /** The entry's sub kind the order was priced for. */
    var subSendType: Int = 0
    /** Name of the way point the route passes, for the kinds with one; "" for none. */
    var wayPointText: String? = ""
    /** The business the price belongs to (the coupons page asks for its coupons). */
    private var businessType: Int = 0

    /** The price text of the price standard page: [priceText]. */
    val price: String?
        get() = priceText

    /** The explanation under the price detail, "($)" marking each line break: [description]. */
    val priceDescribe: String?
        get() = description

    fun getSendType(): Int = sendType

    /** The order's kind, as the React Native order page names it for the pay page. */
    fun setSendType(sendType: Int) {
        this.sendType = sendType
    }

    /** The React Native order page's route length, in meters; -1 when it has none. */
    private var currentOrderDistance: Long = -1L

    fun setCurrentOrderDistance(distance: Long) {
        currentOrderDistance = distance
    }

    /** The order's kind: [getSendType]. */
    fun getOrderType(): Int = sendType

    fun getBusinessType(): Int = businessType

    /** The discount taken off, as number text: [discountText]. */
    fun getDiscountPrice(): String? = discountText

    /** The coupon taken off, as number text: [couponText]. */
    fun getCouponDiscount(): String? = couponText

    /** The off-peak discount: [freeDiscount]. */
    fun getIdleDiscount(): Double = freeDiscount

    /** The price detail's rows, to be edited by the page that shows them; kept in this result. */
    fun getPriceInfoItems(): ArrayList<PriceInfoItem> = priceDetails ?: ArrayList<PriceInfoItem>().also { priceDetails = it }

    fun getUrgentType(): Int = urgentType

    /** The coupon amount taken off: [couponText]. */
    fun getCouponAmount(): String? = couponText

    /** What the user pays now: [payAmount]. */
    fun getPayMoney(): String? = payAmount

    fun getCostTip(): String? = costTip

    /** The total as plain number text, e.g. 25.5 gives "25.5" and 25.0 gives "25". */
    fun getTotalCost(): String = BigDecimal.valueOf(totalPrice).stripTrailingZeros().toPlainString()

    /** The total of the price detail: [getTotalCost]. */
    fun getTotalMoney(): String = getTotalCost()

    /** Discount taken off the total, as number text: [discountText]. */
    fun getDiscountMoney(): String? = discountText

    /** The rows of the price detail, empty when the answer has none. */
    fun getPriceInfoList(): List<PriceInfoItem> = priceDetails ?: ArrayList()

    fun getCouponPacketInfo(): CouponPacketInfo? = couponPacketInfo

    fun getRechargeDiscountItem(): AddOrderRechargeBean.RechargeDiscountItem? = rechargeDiscountItem

    fun returnPrice(): String? = returnPrice

    fun returnPriceState(): Int = returnPriceState

    fun getClientPayMoney(): String? = clientPayMoney

    fun getSupportClientPay(): Int = supportClientPay

    fun countdownState(): Int = countdownState

    fun countdownSeconds(): Int = countdownSeconds

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All fields travel as the same JSON the server sends.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreCalcCostResult> {
            override fun createFromParcel(source: Parcel): PreCalcCostResult =
                Gson().fromJson(source.readString(), PreCalcCostResult::class.java)

            override fun newArray(size: Int): Array<PreCalcCostResult?> = arrayOfNulls(size)
        }
    }
}
