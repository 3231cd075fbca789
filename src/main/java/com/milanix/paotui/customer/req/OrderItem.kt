/*
 * Holds one priced entry (an amount with its price token, source, offer info, discount and parent
 * token) that can be passed as a Parcelable and turned into JSON for a request. The five-argument
 * constructor leaves discount at 0.0, and the Parcel constructor is the only constructor that sets
 * it. toJson sends the token, amount, offer value and parent token, but not priceSource or
 * discount.
 */
package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.lib.util.ToastUtils
import org.json.JSONException
import org.json.JSONObject

class OrderItem() : Parcelable {
    var money = 0.0

    var priceToken: String? = ""

    var priceSource: String? = ""

    var priceOffInfo: String? = ""

    var discount = 0.0

    var parentPriceToken: String? = ""

    constructor(
        money: Double,
        priceToken: String?,
        priceSource: String?,
        priceOffInfo: String?,
        parentPriceToken: String?
    ) : this() {
        this.money = money
        this.priceToken = priceToken
        this.priceSource = priceSource
        this.priceOffInfo = priceOffInfo
        this.parentPriceToken = parentPriceToken
    }

    protected constructor(parcel: Parcel) : this() {
        money = parcel.readDouble()
        priceToken = parcel.readString()
        priceSource = parcel.readString()
        priceOffInfo = parcel.readString()
        discount = parcel.readDouble()
        parentPriceToken = parcel.readString()
    }

    fun toJson(isPriceOff: Boolean): JSONObject {
        val json = JSONObject()
        try {
            json.put("PriceToken", priceToken)
            // Money goes out as a string, so 12.5 is sent as "12.5".
            json.put("Money", "$money")
            // With isPriceOff true, ToastUtils.splitValues(priceOffInfo) must return at least two
            // values because index 1 is read and only JSONException is caught. With false, the
            // value sent is "0".
            json.put(
                "PriceOff",
                if (isPriceOff) ToastUtils.splitValues(priceOffInfo)[1] else "0"
            )
            json.put("ParentPriceToken", parentPriceToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * The field order here must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(money)
        parcel.writeString(priceToken)
        parcel.writeString(priceSource)
        parcel.writeString(priceOffInfo)
        parcel.writeDouble(discount)
        parcel.writeString(parentPriceToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderItem> = object : Parcelable.Creator<OrderItem> {
            override fun createFromParcel(parcel: Parcel): OrderItem {
                return OrderItem(parcel)
            }

            override fun newArray(size: Int): Array<OrderItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
