/*
 * Holds a guarantee amount, a time in minutes and title texts, and passes them as a Parcelable
 * whose constructor mirrors writeToParcel.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class TimeGuaranteeModel() : Parcelable {
    /**
     * guarantee_amount
     */
    var guaranteeAmount: Double = 0.0

    /**
     * guarantee_text
     */
    var guaranteeText: String = ""

    /**
     * title
     */
    var title: String? = ""

    /**
     * subtitle
     */
    var subtitle: String? = ""

    /**
     * 保底时效
     */
    var guaranteeMinutes: Int = 0

    /**
     * Reads in parcel order, not declaration order: amount, title, subtitle, minutes, then
     * guaranteeText. Moving any write in writeToParcel requires the same move here. A null
     * guaranteeText becomes empty, while title and subtitle keep null.
     */
    constructor(parcel: Parcel) : this() {
        guaranteeAmount = parcel.readDouble()
        title = parcel.readString()
        subtitle = parcel.readString()
        guaranteeMinutes = parcel.readInt()
        guaranteeText = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the same order that the parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(guaranteeAmount)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(guaranteeMinutes)
        parcel.writeString(guaranteeText)
    }

    companion object CREATOR : Parcelable.Creator<TimeGuaranteeModel> {
        override fun createFromParcel(parcel: Parcel): TimeGuaranteeModel {
            return TimeGuaranteeModel(parcel)
        }

        override fun newArray(size: Int): Array<TimeGuaranteeModel?> {
            return arrayOfNulls(size)
        }
    }
}
