/*
 * A Parcelable name/value string pair, for example one line in the price breakdown of
 * AddPriceAllInfo.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class AddPriceInfoItem(var name: String?, var value: String?) : Parcelable {
    /**
     * Reads name first and then value, which mirrors writeToParcel. Null strings come back as
     * null.
     */
    protected constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddPriceInfoItem> {
        override fun createFromParcel(parcel: Parcel): AddPriceInfoItem? {
            return AddPriceInfoItem(parcel)
        }

        override fun newArray(size: Int): Array<AddPriceInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
