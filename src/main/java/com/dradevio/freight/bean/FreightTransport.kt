/*
 * Holds one freight vehicle type as parsed by Gson from the server fields named in
 * @SerializedName. It also implements Parcelable, so it can be carried in Intents and Bundles. The
 * parcel constructor must read fields in the same order that writeToParcel writes them. The
 * companion serves as the CREATOR and also offers an identity check that compares only a few of
 * the fields.
 */
package com.dradevio.freight.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FreightTransport() : Parcelable {

    /** The car's order type (9001 unless the server names another); kept across the parcel. */
    @SerializedName("sendType")
    var sendType = 9001

    @SerializedName("id")
    var id = 0

    @SerializedName("transportType")
    var transportType = 0

    @SerializedName("transportName")
    var transportName: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("orderIcon")
    var orderIcon: String? = null

    @SerializedName("minLoad")
    var minLoad: String? = null

    @SerializedName("maxLoad")
    var maxLoad: String? = null

    @SerializedName("minCarrier")
    var minCarrier: String? = null

    @SerializedName("maxCarrier")
    var maxCarrier: String? = null

    @SerializedName("discountState")
    var discountState = false

    /**
     * Reads are by position, not by name, so a new field must be added at the same place here and
     * in writeToParcel, or every later value is read into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        sendType = parcel.readInt()
        id = parcel.readInt()
        transportType = parcel.readInt()
        transportName = parcel.readString()
        icon = parcel.readString()
        orderIcon = parcel.readString()
        minLoad = parcel.readString()
        maxLoad = parcel.readString()
        minCarrier = parcel.readString()
        maxCarrier = parcel.readString()
        // The boolean travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        discountState = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sendType)
        parcel.writeInt(id)
        parcel.writeInt(transportType)
        parcel.writeString(transportName)
        parcel.writeString(icon)
        parcel.writeString(orderIcon)
        parcel.writeString(minLoad)
        parcel.writeString(maxLoad)
        parcel.writeString(minCarrier)
        parcel.writeString(maxCarrier)
        parcel.writeByte(if (discountState) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FreightTransport> {
        override fun createFromParcel(parcel: Parcel): FreightTransport {
            return FreightTransport(parcel)
        }

        override fun newArray(size: Int): Array<FreightTransport?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun isSameTransport(orderFirst: FreightTransport, orderSecond: FreightTransport): Boolean {
            return orderFirst.id == orderSecond.id
                    && orderFirst.transportType == orderSecond.transportType
                    && orderFirst.transportName == orderSecond.transportName
        }

    }
}
