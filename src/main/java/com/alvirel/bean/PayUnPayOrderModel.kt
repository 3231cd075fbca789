/*
 * Wraps a precomputed cost result and an extra payment bean, exposes their values through
 * null-safe getters with fallbacks, and turns them plus a PayTypeMoneyModel into payment inputs.
 * buildPayRequest picks one amount to send as a ticket id and builds a PayRequestBean.
 * buildPayParams lays out a long comma-separated string whose fields are fixed by position.
 * Getters read the wrapped objects on every call, so only those two objects are parcelled and
 * everything else is derived again after a round trip.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.PriceFormatter

class PayUnPayOrderModel(
    private val preCalcResult: PreCalcCostResult?,
    private val extraInfo: PayMoneyExtandBean?
) :
    Parcelable {
    /**
     * Each getter falls back to "", "0", 0, 0.0 or -1 when its source object is null.
     */
    val orderNo: String
        get() = preCalcResult?.orderNo ?: ""

    val couponText: String
        get() = preCalcResult?.couponText ?: "0"

    val discountText: String
        get() = preCalcResult?.discountText ?: "0"

    val startTime: String
        get() = preCalcResult?.startTime ?: "0"

    val cityCode: String
        get() = preCalcResult?.cityCode ?: ""

    val cityName: String
        get() = preCalcResult?.cityName ?: ""

    val priceText: String
        get() = preCalcResult?.priceText ?: "0"

    val distanceMeters: Long
        get() = preCalcResult?.distanceMeters ?: 0L

    val totalPrice: Double
        get() = preCalcResult?.totalPrice ?: 0.0

    val signedDetail: String
        get() {
            // With no cost result this returns "" without passing anything to ToastUtils.encode.
            if (preCalcResult == null) {
                return ""
            }
            val sb = StringBuffer()
            // Builds "startX,startY|endX,endY"; for a start of 1, 2 and an end of 3, 4 the string
            // passed to encode is "1,2|3,4".
            sb.append(preCalcResult.startPointX)
                .append(",")
                .append(preCalcResult.startPointY)
                .append("|")
                .append(preCalcResult.endPointX)
                .append(",")
                .append(preCalcResult.endPointY)
            return ToastUtils.encode(sb.toString())
        }

    val orderStatus: Int
        get() = preCalcResult?.orderStatus ?: -1

    /**
     * The extra getters map onto differently named fields: extraCode is couponMoney, extraCount is
     * level, extraText is name, extraLevel is payMode, extraTime is remark and extraRemark is
     * money.
     */
    val extraCode: String
        get() = extraInfo?.couponMoney ?: "0"

    val extraCount: Int
        get() = extraInfo?.level ?: 0

    val extraText: String
        get() = extraInfo?.name ?: ""


    val extraLevel: Int
        get() = extraInfo?.payMode ?: 0

    val extraTime: String
        get() = extraInfo?.remark ?: ""

    val extraRemark: String
        get() = extraInfo?.money ?: ""

    fun buildPayRequest(type:Int,mo:PayTypeMoneyModel):PayRequestBean{
        // ticketId starts as balance with source 0. If PriceFormatter.isValidAmount accepts cash,
        // cash replaces it with source 1; otherwise an accepted coupon gives source 2. Cash wins
        // when both pass.
        var ticketId:String?=mo.balance
        var chooseSource=0
        if (PriceFormatter.isValidAmount(mo.cash)) {
            ticketId= mo.cash
            chooseSource=1
        }else if (PriceFormatter.isValidAmount(mo.coupon)) {
            ticketId= mo.coupon
            chooseSource=2
        }
        // A null ticketId is sent as "", and the last argument is always "".
        return PayRequestBean(cityCode,extraCode,type,chooseSource,ticketId?:"","")
    }
    fun buildPayParams(type: Int, extrasType: Int, mo: PayTypeMoneyModel): String {
        val sb = StringBuffer()
        // Produces 34 comma-separated fields whose meaning is fixed by position, opening with the
        // literal 2002, so reordering or removing an append shifts every later field. A null
        // amount in mo is appended as the text null. totalPrice prints as a double, for example
        // 0.0 when there is no cost result.
        sb.append("2002")
            .append(",")
            .append(type)
            .append(",")
            .append(totalPrice)
            .append(",")
            .append(startTime)
            .append(",")
            .append(mo.balance)
            .append(",")
            .append(mo.cash)
            .append(",")
            .append(mo.coupon)
            .append(",")
            .append(signedDetail)
            .append(",")
            .append(couponText)
            .append(",")
            .append(discountText)
            .append(",")
            .append(cityCode)
            .append(",")
            .append(extraCode)
            .append(",")
            .append(extrasType)
            .append(",")
            .append(mo.discount)
            .append(",")
            .append(0)
            .append(",")
            .append(0)
            .append(",")
            .append(0)
            .append(",")
            .append(mo.point)
            .append(",")
            .append(priceText)
            .append(",")
            .append(distanceMeters)
            .append(",")
            .append(mo.deposit)
            .append(",")
            .append(mo.total)
            .append(",")
            .append(extraTime)
            .append(",")
            .append("")
            .append(",")
            .append(extraText)
            .append(",")
            .append(1)
            .append(",").append(extraCount)
            .append(",").append(0)
            .append(",").append(0)
            .append(",").append("")
            .append(",").append("0")
            .append(",").append("")
            .append(",").append("")
            .append(",").append("")
        return sb.toString()
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the two wrapped objects are written, in this order, and either may be null.
        dest.writeParcelable(preCalcResult, flags)
        dest.writeParcelable(extraInfo, flags)
    }

    /**
     * Reads the two objects back in write order, each with its own class loader.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readParcelable(
            PreCalcCostResult::class.java.getClassLoader()
        ), parcel.readParcelable(
            PayMoneyExtandBean::class.java.getClassLoader()
        )
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayUnPayOrderModel> {
        override fun createFromParcel(parcel: Parcel): PayUnPayOrderModel? {
            return PayUnPayOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<PayUnPayOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
