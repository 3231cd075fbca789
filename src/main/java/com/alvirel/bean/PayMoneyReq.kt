/*
 * Carries one payment request between screens as a Parcelable and turns it into the request data
 * for its order type. Each constructor fixes orderType and stores one order model. Almost every
 * getter then branches on orderType to read that model, falling back to "0", "", 0 or -1 when the
 * model is absent or the type does not match. Pay-method display data sits in payTypeList and the
 * amount breakdown in payTypeMoney, which the setMoney and getMoney methods fill and read.
 * getPayParams and toString merge payChannel, payMoney, payFee and payTypeMoney into the model's
 * request, and writeToParcel and the Parcel constructor must keep one field order.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.dradevio.util.OrderTypeUtil

class PayMoneyReq : Parcelable {
    /**
     * Set once by a constructor and never changed afterwards; normally one of the TYPE_ constants,
     * but a parcel can hand back any Int, which then falls into the else branches below.
     */
    val orderType: Int

    var payMoney: String? = "0"
        get() {
            // Null or empty is replaced by "0" on read and written back to the field, so a
            // constructor or parcel that supplied null or "" yields "0" from then on.
            if (TextUtils.isEmpty(field)) {
                field = "0"
            }
            return field
        }
        /**
         * Only this class assigns it; outside code supplies the amount through a constructor.
         */
        private set

    /**
     * Not used for any calculation here: toString copies it into each model's enterpriseId or
     * passes it to buildPayParams.
     */
    var payFee: Int = 0

    var orderNo: String? = "-1"

    var extraInfo: String? = ""

    // New and unpaid orders fold several channel codes together; other codes leave the channel unchanged
    var payChannel: Int = 0
        set(payChannel) {
            // Example for a new or unpaid order: setting 5 stores 1, 6 stores 2, 12 stores 0, and
            // an unlisted code such as 7 keeps whatever value was stored before.
            if (orderType == TYPE_NEW_ORDER || orderType == TYPE_UNPAY_ORDER) {
                when (payChannel) {
                    0, 1, 2, 8, 11, 12, 13 -> {
                        field = 0
                    }

                    3 -> {
                        field = 3
                    }

                    5 -> {
                        field = 1
                    }

                    6 -> {
                        field = 2
                    }

                    18 -> {
                        field = 18
                    }

                    else -> {}
                }
            } else {
                // For every other order type the code is stored as given, so 5 stays 5.
                field = payChannel
            }
        }

    var payStatus: Int = 0

    var sceneType: Int = 0

    /**
     * Supplies the pay-method name, note, icon, tip, code and item list; each of those getters
     * falls back to "" or "0" (the item list to null) when this is null.
     */
    private val payTypeList: PayTypeListBean?
    private val payTypeMoney: PayTypeMoneyModel
    /**
     * Each constructor sets only the one model matching its orderType; the other five stay null
     * unless a parcel restores them.
     */
    private var newOrder: PayNewOrderModel? = null
    private var unpaidOrder: PayUnPayOrderModel? = null
    private var specialMoney: PaySpecialMoneyModel? = null
    private var multOrder: PayMultOrderModel? = null
    private var rechargeMoney: PayRechargeMoney? = null
    private var changeOrder: PayChangeOrderModel? = null

    var countdownSeconds: Int = 0

    /**
     * The paying user's nickname, as the user-info answer gave it ("0" when it gave no user).
     */
    var userNickname: String? = ""

    /**
     * Compared against SystemClock.elapsedRealtime in getRemainingSeconds, so it must be a
     * millisecond reading of that clock, not wall-clock time.
     */
    var startTime: Long = 0

    private val isNewOrUnpaid: Boolean
        get() = orderType == TYPE_NEW_ORDER || orderType == TYPE_UNPAY_ORDER

    /**
     * orderStatusCode gives -1 for any type other than new, special or unpaid, and whenever the
     * matching model is null.
     */
    private val isOrderPayable: Boolean
        get() = OrderTypeUtil.isPayableType(orderStatusCode)

    protected constructor(parcel: Parcel) {
        // orderType has to be read first. The payChannel setter below branches on it, so the
        // restored channel is given as a code that maps back to the same stored value.
        orderType = parcel.readInt()
        payMoney = parcel.readString()
        payFee = parcel.readInt()
        orderNo = parcel.readString()
        extraInfo = parcel.readString()
        val storedChannel = parcel.readInt()
        // Example: a stored 1 is passed as 5, which the setter folds back to 1; stored 0, 3 and 18
        // pass through and map to themselves.
        payChannel = if (isNewOrUnpaid) {
            when (storedChannel) {
                1 -> 5
                2 -> 6
                else -> storedChannel
            }
        } else storedChannel
        payStatus = parcel.readInt()
        sceneType = parcel.readInt()
        countdownSeconds = parcel.readInt()
        startTime = parcel.readLong()
        payTypeList = parcel.readParcelable(PayTypeListBean::class.java.classLoader)
        // A null payTypeMoney in the parcel becomes a fresh model, keeping the field non-null as
        // the rest of the class expects.
        payTypeMoney =
            parcel.readParcelable(PayTypeMoneyModel::class.java.classLoader) ?: PayTypeMoneyModel()
        newOrder = parcel.readParcelable(PayNewOrderModel::class.java.classLoader)
        unpaidOrder = parcel.readParcelable(PayUnPayOrderModel::class.java.classLoader)
        specialMoney = parcel.readParcelable(PaySpecialMoneyModel::class.java.classLoader)
        multOrder = parcel.readParcelable(PayMultOrderModel::class.java.classLoader)
        rechargeMoney = parcel.readParcelable(PayRechargeMoney::class.java.classLoader)
        changeOrder = parcel.readParcelable(PayChangeOrderModel::class.java.classLoader)
    }

    /**
     * The six constructors differ only in the third parameter's type, so its declared type selects
     * orderType, and a bare null literal there cannot be resolved. payChannel keeps its initial 0
     * because no setter runs.
     */
    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        newOrder: PayNewOrderModel?
    ) : super() {
        this.orderType = TYPE_NEW_ORDER
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.newOrder = newOrder
        this.payTypeMoney = PayTypeMoneyModel()
    }

    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        unpaidOrder: PayUnPayOrderModel?
    ) : super() {
        this.orderType = TYPE_UNPAY_ORDER
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.unpaidOrder = unpaidOrder
        this.payTypeMoney = PayTypeMoneyModel()
    }

    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        specialMoney: PaySpecialMoneyModel?
    ) : super() {
        this.orderType = TYPE_SPECIAL_MONEY
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.specialMoney = specialMoney
        this.payTypeMoney = PayTypeMoneyModel()
    }

    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        multOrder: PayMultOrderModel?
    ) : super() {
        this.orderType = TYPE_MULT_ORDER
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.multOrder = multOrder
        this.payTypeMoney = PayTypeMoneyModel()
    }

    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        rechargeMoney: PayRechargeMoney?
    ) : super() {
        this.orderType = TYPE_RECHARGE
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.rechargeMoney = rechargeMoney
        this.payTypeMoney = PayTypeMoneyModel()
    }

    constructor(
        payMoney: String?,
        payTypeList: PayTypeListBean?,
        payChangeOrderModel: PayChangeOrderModel
    ) : super() {
        this.orderType = TYPE_CHANGE_ORDER
        this.payMoney = payMoney
        this.payTypeList = payTypeList
        this.changeOrder = payChangeOrderModel
        this.payTypeMoney = PayTypeMoneyModel()
    }

    /**
     * Returns -1 when no new-order model is held, whatever orderType is.
     */
    val newOrderStatus: Int
        get() = if (newOrder != null) {
            newOrder!!.getExandLimit
        } else -1

    /**
     * Only new and unpaid orders have an id, each taken from a different field of its own model;
     * any other type gives "", and a missing model gives null.
     */
    val orderId: String?
        get() {
            if (orderType == TYPE_NEW_ORDER) {
                return newOrder?.costMerchant
            }
            return if (orderType == TYPE_UNPAY_ORDER) {
                unpaidOrder?.cityCode
            } else ""
        }

    val rechargeAmount: String?
        get() = if (rechargeMoney != null) {
            rechargeMoney!!.privilegeId
        } else "0"
    val payMoneyDisplay: String?
        get() = payTypeMoney.deposit
    val payTypeId: String?
        get() = if (payTypeList != null) payTypeList!!.payFee else "0"

    val newOrderSubject: String?
        get() = if (orderType == TYPE_NEW_ORDER && newOrder != null) {
            newOrder!!.costReference
        } else {
            "0"
        }

    /**
     * The setter writes through to payTypeList.payWay and has no effect when payTypeList is null,
     * in which case the getter returns "".
     */
    var payTypeName: String?
        get() = if (payTypeList != null) payTypeList!!.payWay else ""
        set(value) {
            payTypeList?.payWay = value
        }
    val payTypeDesc: String?
        get() = if (payTypeList != null) payTypeList!!.payNote else ""
    val payTypeIcon: String?
        get() = if (payTypeList != null) payTypeList!!.payIcon else ""
    /**
     * Gives 0 for types other than new and unpaid, and when their model is null.
     */
    val payCount: Int
        get() = when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.getExandQuota ?: 0
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.extraLevel ?: 0
            }

            else -> {
                0
            }
        }

    /**
     * New and unpaid orders get the same fixed label, special-money orders the business type name,
     * and every other type an empty string.
     */
    val orderTitle: String
        get() {
            val sb = StringBuilder()
            when (orderType) {
                TYPE_NEW_ORDER, TYPE_UNPAY_ORDER -> {
                    sb.append("普通支付订单")
                }

                TYPE_SPECIAL_MONEY -> {
                    sb.append(
                        if (specialMoney != null)
                            specialMoney!!.businessTypeName
                        else ""
                    )
                }
            }
            return sb.toString()
        }

    val newOrderTotal: Int
        get() = newOrder?.getExandRate ?: 0

    /**
     * Here -1 means no status: any other type or a missing model. canPay and isPrepaidOrder pass
     * this code to OrderTypeUtil.
     */
    val orderStatusCode: Int
        get() = when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.costCategory ?: -1
            }

            TYPE_SPECIAL_MONEY -> {
                specialMoney?.payFlag ?: -1
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.orderStatus ?: -1
            }

            else -> {
                -1
            }
        }

    /**
     * Example: countdownSeconds 900, startTime 10000 and now 75500 give 65500 / 1000 = 65 whole
     * seconds elapsed, so 835 remain; the result goes negative once the countdown has passed.
     */
    fun getRemainingSeconds(): Int {
        val nowTime = (SystemClock.elapsedRealtime() - startTime) / 1000
        return countdownSeconds - nowTime.toInt()
    }

    /**
     * Has no effect when payTypeList is null, and getPayTypeCode then reports "0".
     */
    fun setPayTypeCode(payTypeCode: String?) {
        payTypeList?.payAmount = payTypeCode
    }

    /**
     * Writes payTypeMoney.cash, which getMoneyAmount reads back.
     */
    fun setMoneyDisplay(moneyDisplay: String?) {
        payTypeMoney?.cash = moneyDisplay
    }

    /**
     * Writes balance, read back by getMoneyTotal.
     */
    fun setMoneyDetail(moneyDetail: String?) {
        payTypeMoney?.balance = moneyDetail
    }

    /**
     * Writes point, read back by getMoneyReduce.
     */
    fun setMoneyAmount(moneyAmount: String?) {
        payTypeMoney?.point = moneyAmount
    }

    /**
     * Writes total, read back by moneyPaid.
     */
    fun setMoneyTotal(moneyTotal: String?) {
        payTypeMoney?.total = moneyTotal
    }

    /**
     * Resets the shared payTypeMoney object in place rather than replacing it, since the field is
     * a val; getPayParams and toString then send that same object.
     */
    fun clearPayTypeMoney() {
        payTypeMoney?.reset()
    }

    val orderSubtitle: String
        get() = when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.costDescription ?: ""
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.cityName ?: ""
            }

            else -> ""
        }

    val orderDiscount: Int
        get() = when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.getExandCount ?: 0
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.extraCount ?: 0
            }

            else -> 0
        }

    /**
     * Uses only newOrder, so it gives "" when no new-order model is held.
     */
    fun getCostDescription(result: PreCalcCostResult?): String {
        return newOrder?.buildOrderParams(result) ?: ""
    }

    /**
     * Only new and unpaid orders build a request object here, from the folded payChannel and the
     * current payTypeMoney; other types return null, and their request text comes from toString.
     */
    fun getPayParams(): PayRequestBean? {
        return when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.createPayRecord(payChannel, payTypeMoney)
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.buildPayRequest(payChannel, payTypeMoney)
            }

            else -> null
        }
    }

    val payTypeRemark: String?
        get() = if (payTypeList != null) payTypeList.payTip else ""
    /**
     * Gives "0" for other types or a missing model.
     */
    val orderAmount: String?
        get() = when (orderType) {
            TYPE_NEW_ORDER -> {
                if (newOrder != null) newOrder!!.costPayType else "0"
            }

            TYPE_UNPAY_ORDER -> {
                if (unpaidOrder != null) unpaidOrder!!.discountText else "0"
            }

            else -> "0"
        }

    val newOrderCredit: Int
        get() = newOrder?.getExandLevel() ?: 0
    val moneyPaid: String?
        get() = payTypeMoney?.total

    val moneyOriginal: String?
        get() = payTypeMoney?.discount

    /**
     * Writes discount, read back by moneyOriginal.
     */
    fun setMoneyReduce(moneyReduce: String?) {
        payTypeMoney?.discount = moneyReduce
    }

    /**
     * Writes deposit, read back by payMoneyDisplay.
     */
    fun setMoneyDiscount(moneyDiscount: String?) {
        payTypeMoney?.deposit = moneyDiscount
    }

    /**
     * Unpaid orders give a fixed "0", special-money orders the model's extended info, and all
     * others "".
     */
    fun getSpecialMoneyDesc(): String? {
        return when (orderType) {
            TYPE_SPECIAL_MONEY -> {
                if (specialMoney != null) specialMoney!!.extendedInfo else ""
            }

            TYPE_UNPAY_ORDER -> {
                "0"
            }

            else -> ""
        }
    }

    /**
     * Writes coupon, read back by getMoneyCoupon.
     */
    fun setMoneyPrice(moneyPrice: String?) {
        payTypeMoney?.coupon = moneyPrice
    }

    /**
     * Special-money orders parse businessType as an Int, and a null or non-numeric value is caught
     * and gives 0, as does a null model. Recharge orders return privilegeState, and other types 0.
     */
    fun getSpecialMoneyValue(): Int {
        if (orderType == TYPE_SPECIAL_MONEY) {
            specialMoney?.let {
                return try {
                    it.businessType!!.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }
        } else if (orderType == TYPE_RECHARGE) {
            rechargeMoney?.let {
                return it.privilegeState
            }
        }
        return 0
    }

    fun getPayTypeItems(): ArrayList<PayTypeInfoItem>? {
        return payTypeList?.payTypeItems
    }

    /**
     * Non-new types give 1, while a new order without a model gives 0.
     */
    val newOrderFlag: Int
        get() = if (orderType == TYPE_NEW_ORDER) {
            newOrder?.costWithMap ?: 0
        } else 1

    val isNewOrder: Boolean
        get() = orderType == TYPE_NEW_ORDER

    val newOrderCode: Int
        get() = if (orderType != TYPE_NEW_ORDER) {
            0
        } else newOrder?.getExandFlag ?: 0

    /**
     * Only new orders can be prepaid, and their status code must pass one of the two OrderTypeUtil
     * checks.
     */
    val isPrepaidOrder: Boolean
        get() = orderType == TYPE_NEW_ORDER &&
                (OrderTypeUtil.isPrepaidType(orderStatusCode) || OrderTypeUtil.isPrepaidVariant(orderStatusCode))

    fun getPayTypeCode(): String? {
        return if (payTypeList != null) payTypeList.payAmount else "0"
    }

    fun getMoneyAmount(): String? {
        return payTypeMoney?.cash
    }

    fun getMoneyTotal(): String? {
        return payTypeMoney?.balance
    }

    fun getOrderDesc(): String {
        return when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.costRemark ?: ""
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.orderNo ?: ""
            }

            else -> ""
        }
    }

    /**
     * Non-new types give "", while a new order without a model gives null.
     */
    fun getNewOrderNo(): String? {
        return if (orderType == TYPE_NEW_ORDER) {
            newOrder?.getExandSuffix
        } else ""
    }

    fun getMoneyReduce(): String? {
        return payTypeMoney?.point
    }

    fun getMoneyCoupon(): String? {
        return payTypeMoney?.coupon
    }

    /**
     * True only for new or unpaid orders whose status code isPayableType accepts; a missing model
     * contributes code -1.
     */
    val canPay: Boolean
        get() = isNewOrUnpaid && isOrderPayable

    /**
     * Builds the request text for the current order type. For special, multi, recharge and change
     * orders it first writes payChannel, payMoney and payFee into the held model, so each call
     * changes that model. New and unpaid orders pass these values to buildPayParams instead. A
     * null model or unknown type gives "".
     */
    override fun toString(): String {
        val params = when (orderType) {
            TYPE_NEW_ORDER -> {
                newOrder?.buildPayParams(payChannel, payFee, payTypeMoney)
            }

            TYPE_UNPAY_ORDER -> {
                unpaidOrder?.buildPayParams(payChannel, payFee, payTypeMoney)
            }

            TYPE_SPECIAL_MONEY -> {
                specialMoney?.also {
                    it.payType = payChannel
                    it.payMoney = payMoney
                    it.enterpriseId = payFee
                }?.toString()
            }

            TYPE_MULT_ORDER -> {
                multOrder?.also {
                    it.payType = payChannel
                    it.totalMoney = payMoney
                    it.enterpriseId = payFee
                }?.toString()
            }

            TYPE_RECHARGE -> {
                rechargeMoney?.also {
                    it.netPayType = payChannel
                    it.needPayMoney = payMoney
                    it.enterpriseId = payFee
                }?.toString()
            }

            TYPE_CHANGE_ORDER -> {
                changeOrder?.also {
                    it.netPayType = payChannel
                    it.needPayMoney = payMoney
                    it.enterpriseId = payFee
                }?.toString()
            }

            else -> null
        }

        return params ?: ""
    }

    /**
     * Writes in exactly the order the Parcel constructor reads; adding, removing or moving a field
     * on one side alone shifts every later read. payChannel goes out as its folded value, which
     * the constructor re-maps.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orderType)
        dest.writeString(payMoney)
        dest.writeInt(payFee)
        dest.writeString(orderNo)
        dest.writeString(extraInfo)
        dest.writeInt(payChannel)
        dest.writeInt(payStatus)
        dest.writeInt(sceneType)
        dest.writeInt(countdownSeconds)
        dest.writeLong(startTime)
        dest.writeParcelable(payTypeList, flags)
        dest.writeParcelable(payTypeMoney, flags)
        dest.writeParcelable(newOrder, flags)
        dest.writeParcelable(unpaidOrder, flags)
        dest.writeParcelable(specialMoney, flags)
        dest.writeParcelable(multOrder, flags)
        dest.writeParcelable(rechargeMoney, flags)
        dest.writeParcelable(changeOrder, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TAG = "PayMoneyReq"
        /**
         * These values are what writeToParcel stores as orderType; anything outside 0 to 5 falls
         * to the else branches.
         */
        const val TYPE_NEW_ORDER: Int = 0
        const val TYPE_SPECIAL_MONEY: Int = 1
        const val TYPE_MULT_ORDER: Int = 2
        const val TYPE_RECHARGE: Int = 3
        const val TYPE_UNPAY_ORDER: Int = 4
        const val TYPE_CHANGE_ORDER: Int = 5

        @JvmField
        val CREATOR: PayMoneyReqCreator = PayMoneyReqCreator()
    }

    class PayMoneyReqCreator : Parcelable.Creator<PayMoneyReq> {

        /**
         * Goes through the protected Parcel constructor, which restores orderType before
         * re-mapping payChannel.
         */
        override fun createFromParcel(parcel: Parcel): PayMoneyReq {
            return PayMoneyReq(parcel)
        }

        override fun newArray(size: Int): Array<PayMoneyReq?> {
            return arrayOfNulls(size)
        }
    }
}
