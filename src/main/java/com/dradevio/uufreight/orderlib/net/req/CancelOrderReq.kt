/*
 * Holds a cancel-order request that turns its id, note and type into a request body and can be
 * passed between Android components as a Parcelable. Parceling also carries extraType, which
 * buildBody leaves out.
 */
package com.dradevio.uufreight.orderlib.net.req

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequest
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * 取消订单请求
 */
open class CancelOrderReq(
    @SerializedName("orderID")
    var orderId: String? = null,
    @SerializedName("note")
    var note: String? = null,
    @SerializedName("type")
    var type: Int = 1

) :  BaseRequest(), Parcelable {
    var extraType: Int = 0

    /**
     * Reads two strings and then two ints, in the same order that writeToParcel writes them. If
     * one side changes without the other, values land in the wrong fields.
     */
    protected constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        note = parcel.readString()
        type = parcel.readInt()
        extraType = parcel.readInt()
    }

    override fun buildBody(): String {
        // Values follow the builder's code in a fixed order (orderId, then note, then type), and
        // the body depends on that order.
        val nReqDto = RequestBodyBuilder("2004")
        nReqDto.append(orderId)
        nReqDto.append(note)
        nReqDto.append(type)
        return nReqDto.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(note)
        parcel.writeInt(type)
        parcel.writeInt(extraType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_2 = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CancelOrderReq> = object : Parcelable.Creator<CancelOrderReq> {
            override fun createFromParcel(parcel: Parcel): CancelOrderReq {
                return CancelOrderReq(parcel)
            }

            override fun newArray(size: Int): Array<CancelOrderReq?> {
                return arrayOfNulls(size)
            }
        }
    }
}
