/*
 * Carries an order ID, a note and a type for an order request, turns them into a request body
 * through RequestBodyBuilder, and can travel between components as a Parcelable. extraInt is
 * parceled after the constructor fields but never goes into the body.
 */
package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

open class CancelOrderReq(
    @SerializedName("orderID")
    var orderID: String? = null,
    @SerializedName("note")
    var note: String? = null,
    @SerializedName("type")
    var type: Int = 1,
) : BaseRequestBean(), Parcelable {
    companion object {
        const val REQUEST_TYPE_CANCEL = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<CancelOrderReq> {
            override fun createFromParcel(parcel: Parcel): CancelOrderReq {
                return CancelOrderReq(parcel)
            }

            override fun newArray(size: Int): Array<CancelOrderReq?> {
                return arrayOfNulls(size)
            }
        }
    }

    var extraInt = 0

    /**
     * Reads orderID, note and type through the primary constructor, then extraInt, matching
     * writeToParcel's order, so a change to either side must be made in both.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
        extraInt = parcel.readInt()
    }

    override fun buildRequestBody(): String {
        // The body starts with "2004" and then adds orderID, note and type, in that order.
        // Reordering the adds changes the request.
        return RequestBodyBuilder("2004").apply {
            add(orderID)
            add(note)
            add(type)
        }.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderID)
        parcel.writeString(note)
        parcel.writeInt(type)
        parcel.writeInt(extraInt)
    }

    override fun describeContents(): Int {
        return 0
    }
}
