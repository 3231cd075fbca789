/*
 * Carries a total amount, a summary text and a list of priced line items as one Parcelable. Its
 * parcel layout is a double, then a string, then a typed list whose entries are built through
 * AddPriceInfoItem's creator.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

open class AddPriceAllInfo() : Parcelable {
    var amount: Double = 0.0
    var summary: String? = ""
    var items: List<AddPriceInfoItem>? = null

    protected constructor(parcel: Parcel) : this() {
        amount = parcel.readDouble()
        summary = parcel.readString()
        // Passes AddPriceInfoItem's companion creator to rebuild each entry. If the list was
        // written as null, this read returns null instead of an empty list.
        items = parcel.createTypedArrayList(AddPriceInfoItem)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeString(summary)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddPriceAllInfo> = object : Parcelable.Creator<AddPriceAllInfo> {
            override fun createFromParcel(parcel: Parcel): AddPriceAllInfo? {
                return AddPriceAllInfo(parcel)
            }

            override fun newArray(size: Int): Array<AddPriceAllInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
