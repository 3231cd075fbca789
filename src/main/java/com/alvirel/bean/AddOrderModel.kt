package com.alvirel.bean

import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.bean.TimeGuaranteeModel
import com.dradevio.bean.UserVipInfo

/**
 * The order being built on the add-order page: its kind, addresses, goods, times, the chosen
 * options and fees, the coupon, and what the price calculation last said about it.
 *
 * Kinds (send types) are those of OrderTypeUtil: 0 帮我送, 1 帮我买, 3 帮我取, 4 排队, 5 帮帮;
 * 7, 11, 12 and 18 are pages of the same kinds with their own layouts. [orderType] is the kind the
 * page was opened for and stays for the page's life; [sendType] starts equal to it and is the kind
 * the order is sent as, which a page option may change.
 */
class AddOrderModel {

    /** The kind the page was opened for ("SendType" of the page's extras); -1 until set. */
    @JvmField
    var orderType = -1

    /** The kind the order is sent as; starts as [orderType]. */
    @JvmField
    var sendType = -1

    /** The entry's sub kind ("SubSendType"). */
    @JvmField
    var subSendType = 0

    /** Cost category of the price: -1 unknown, 0 pay after, 1 pay before, 2 pay before with goods. */
    @JvmField
    var category = -1

    /** Order number, set once the order is placed. */
    @JvmField
    var orderId: String? = ""

    /** Where the goods are picked up (or bought). */
    @JvmField
    var startResultItem: SearchResultItem? = null

    /** Where they go. */
    @JvmField
    var endResultItem: SearchResultItem? = null

    /** The time text under the start address, e.g. the pick-up time. */
    @JvmField
    var startTime: String? = ""

    /** The time text under the end address, e.g. the estimated arrival. */
    @JvmField
    var endTime: String? = ""


    /** The user's note. */
    @JvmField
    var note: String? = ""

    /** Goods type chosen for the order. */
    @JvmField
    var goodsType: GoodType? = null

    /** Goods weight chosen for the order. */
    @JvmField
    var goodWeight: GoodWeightModel? = null

    /** The goods' own name, given for the goods type 其他; "" takes the type's name. */
    @JvmField
    var goodsName: String? = ""

    /** Hours of queueing or service booked; 0 none. */
    @JvmField
    var serviceHours = 0

    /** Pictures of the goods added on the goods dialog. */
    private val imageList: MutableList<UploadImage> = ArrayList()

    /** Goods money for buy orders, in yuan as typed. */
    @JvmField
    var goodsMoney: String? = "0"

    /** Tip added by the user, in yuan. */
    @JvmField
    var tipFee = 0

    /** Pay type: 0 pay online now, 1 the receiver pays. */
    @JvmField
    var payType = 0

    /** Coupon applied; "0" (or a value starting with "0") is none. */
    @JvmField
    var couponId: String? = "0"

    /** 1 when the user chose not to use a coupon. */
    @JvmField
    var couponUnused = 0

    /** 1 when the user has a coupon that fits this order. */
    @JvmField
    var couponAvailable = 0

    /** Speed chosen on the urgent view: 0 standard, 1 urgent. */
    @JvmField
    var selectedType = 0

    /** Service of the order (OrderTypeUtil): 0 errand, 1 home service, 2 errand with a return trip. */
    @JvmField
    var serviceType = 0

    /** Minutes from now the user booked the order for; 0 is right away. */
    @JvmField
    var appointmentMinutes = 0

    /** Title of the appointment row; empty shows the default for the kind. */
    @JvmField
    var appointmentTitle: String? = ""

    /** Discount rate of the page's opening animation, 0..1. */
    @JvmField
    var discountRate = 0f

    /** The user's VIP state for this order, from the last price answer. */
    @JvmField
    var userVipInfo: UserVipInfo? = null

    /** Price level of the user, from the last price answer. */
    @JvmField
    var priceUserLevel = 0

    /** Insurance chosen for the goods. */
    @JvmField
    var insuranceModel: InsuranceModel? = null

    /** 1 when the goods go in an insulated box. */
    @JvmField
    var insulatedBox = 0

    /** The return-trip service of the order's service row; null until the price offers it. */
    @JvmField
    var returnTripOption: ServiceOption? = null

    /** The collect-payment service of the order's service row; null until the price offers it. */
    @JvmField
    var collectPaymentOption: ServiceOption? = null

    /** 1 when the receiver must give a pick-up code. */
    @JvmField
    var pickupCode = 0

    /** 1 when the addresses are hidden from the runner until accepted. */
    @JvmField
    var hideAddress = 0

    /** Money the runner collects from the receiver, in yuan; 0 is none. */
    @JvmField
    var collectionAmount = 0

    /** Transport the runner must use; null or type 0 is any. */
    @JvmField
    var transportTool: CustomerModel? = null

    /** The runner the user assigned; null when none. */
    @JvmField
    var driverInfo: AddOrderDriverInfo? = null

    /** The time-guarantee offer of the last price answer. */
    @JvmField
    var timeGuarantee: TimeGuaranteeModel? = null

    /** Whether the user took the time guarantee. */
    @JvmField
    var isGuaranteeSelected = false

    /** Whether the page adds the order automatically once priced. */
    private var autoAdd = false

    // The web order page's order: goods a shop's web page handed on, bought at the shop (the
    // start) and brought to the receiver (the end).

    /** 1 for an order a web page started. */
    var orderFlag = 0

    var goodsInfo: GoodsInfo? = null

    var shopItem: SearchResultItem?
        get() = startResultItem
        set(value) {
            startResultItem = value
        }
    var shopTimestamp: Long = 0
    var shopUid: String? = ""
    var shopTag: String? = ""

    var receiverItem: SearchResultItem?
        get() = endResultItem
        set(value) {
            endResultItem = value
        }
    var receiverTag: String? = ""
    var receiverUid: String? = ""

    /** The receiver's phone: [receiverUid]. */
    val receiverPhone: String?
        get() = receiverUid

    /** The tip: [tipFee]. */
    var plusMoney: Int
        get() = tipFee
        set(value) {
            tipFee = value
        }

    /** The total of the last price, in yuan as text. */
    var totalCost: String? = "0"

    /** "1…" when the arrival is booked ([startTime]), else at once. */
    var arriveTimeMode: String? = "0"

    /** The coupons were asked for: the first priced answer without one says none was used. */
    var couponState = false

    /** The enterprise the chosen coupon belongs to; 0 none. */
    var enterpriseId = 0

    /** The user chose to use no coupon (coupon id "-1"): [couponUnused]. */
    fun isCouponSelected(selected: Boolean) {
        couponUnused = if (selected) 1 else 0
    }

    /** The cost panel is open while the keyboard is up. */
    var isTimeFlag = false

    /** The U-style page's names of the two addresses: [startResultItem] and [endResultItem]. */
    val sendAddress: SearchResultItem?
        get() = startResultItem
    val receiveAddress: SearchResultItem?
        get() = endResultItem

    /** The phones the U-style page takes for the sender and the receiver, and their labels. */
    var sendNum: String? = ""
    var sendNumTag: String? = ""
    var receiveNum: String? = ""
    var receiveNumTag: String? = ""

    val startName: String?
        get() = startResultItem?.name

    val startAddress: String?
        get() = startResultItem?.address

    val endName: String?
        get() = endResultItem?.name

    val endAddress: String?
        get() = endResultItem?.address

    /** The addresses' labels (e.g. 家, 公司) that the address panel shows; empty for none. */
    val tags: List<String>
        get() = listOfNotNull(startResultItem?.tagText, endResultItem?.tagText).filter { it.isNotEmpty() }

    /** The same as [userVipInfo]. */
    val vipInfo: UserVipInfo?
        get() = userVipInfo

    fun getOrderType(): Int = orderType

    /** The U-style page switches between sending (13) and picking up (14): the order is sent as it. */
    fun setOrderType(type: Int) {
        orderType = type
        sendType = type
    }

    /** The minutes ahead the order was booked for ([appointmentMinutes]); 0 at once. */
    fun getPreviousTime(): Int = appointmentMinutes

    /** Whether the price detail notes the coupon left unused: [getIsCouponUnused]. */
    fun getPriceDetail(): Boolean = getIsCouponUnused()

    /** Whether the U-style page opens its "more" section by itself, once. */
    private var autoExpandMore = false

    fun isAutoExpandMore(): Boolean = autoExpandMore

    fun setAutoExpandMore(autoExpandMore: Boolean) {
        this.autoExpandMore = autoExpandMore
    }

    fun getSendType(): Int = sendType

    fun getSubSendType(): Int = subSendType

    fun setSendType(sendType: Int) {
        this.sendType = sendType
    }

    fun getCategory(): Int = category

    fun getOrderId(): String? = orderId

    fun getNote(): String? = note

    fun setNote(note: String?) {
        this.note = note
    }

    fun getGoodType(): GoodType? = goodsType

    fun setGoodType(goodType: GoodType?) {
        this.goodsType = goodType
    }

    fun getGoodWeight(): GoodWeightModel? = goodWeight

    fun getImageList(): MutableList<UploadImage> = imageList

    fun getPayType(): Int = payType

    fun getAppointmentTitle(): String? = appointmentTitle

    fun getDiscountRate(): Float = discountRate

    fun getMUserVipInfo(): UserVipInfo? = userVipInfo

    fun getPriceUserLevel(): Int = priceUserLevel

    fun getTransportInfo(): CustomerModel? = transportTool

    /** The React Native order page's names: the transport ([transportTool]), note and tip. */
    fun setTransport(transport: CustomerModel?) {
        transportTool = transport
    }

    fun setOrderNote(note: String?) {
        this.note = note
    }

    fun setTipFee(tipFee: Int) {
        this.tipFee = tipFee
    }

    fun setAutoAdd(autoAdd: Boolean) {
        this.autoAdd = autoAdd
    }

    fun isAutoAdd(): Boolean = autoAdd

    fun getIsCouponUnused(): Boolean = couponUnused == 1

    fun hasAvailableCoupon(): Boolean = couponAvailable == 1
}

/** A service of the order's service row: [state] not 0 when chosen, [name] its label. */
class ServiceOption(@JvmField var state: Int = 0, @JvmField var name: String? = null)
