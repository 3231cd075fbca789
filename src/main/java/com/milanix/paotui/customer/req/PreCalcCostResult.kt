package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable
import com.alvirel.bean.PayTypeInfoItem
import com.google.gson.Gson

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
