/*
 * Holds the payment request for several orders at once. It can be serialized through Gson under
 * the SerializedName keys or through buildRequestBody, and it is passed between screens as a
 * Parcelable. PayMoneyReq.toString fills payType, totalMoney and enterpriseId before producing its
 * text.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

class PayMultOrderModel() : BaseRequestBean(), Parcelable {
    @SerializedName("orderList")
    var orderList: String? = ""

    @SerializedName("totalMoney")
    var totalMoney: String? = null

    @SerializedName("payType")
    var payType: Int = 0

    @SerializedName("isMultOrder")
    var isMultOrder: Int = 0

    @SerializedName("enterpriseID")
    var enterpriseId: Int = 0

    /**
     * Adds the five fields after the builder's code in declaration order, so the sequence of add
     * calls is the sequence the builder receives.
     */
    override fun buildRequestBody(): String {
        val body = RequestBodyBuilder("6001")
        body.add(orderList)
        body.add(totalMoney)
        body.add(payType)
        body.add(isMultOrder)
        body.add(enterpriseId)
        return body.toString()
    }

    /**
     * Reads two strings and then three ints, the same order writeToParcel writes them; a null
     * orderList or totalMoney comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        orderList = parcel.readString()
        totalMoney = parcel.readString()
        payType = parcel.readInt()
        isMultOrder = parcel.readInt()
        enterpriseId = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderList)
        dest.writeString(totalMoney)
        dest.writeInt(payType)
        dest.writeInt(isMultOrder)
        dest.writeInt(enterpriseId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Static CREATOR field, as the platform requires for unparcelling.
         */
        @JvmField
        val CREATOR: PayMultOrderModelCreator = PayMultOrderModelCreator()
    }

    class PayMultOrderModelCreator :
        Parcelable.Creator<PayMultOrderModel?> {
        override fun createFromParcel(source: Parcel): PayMultOrderModel {
            return PayMultOrderModel(source)
        }

        override fun newArray(size: Int): Array<PayMultOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
