/*
 * Holds one insurance activity entry and carries it through Android Parcels. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is what
 * the platform uses to rebuild instances.
 */
package com.milanix.paotui.customer.bean

import android.os.Parcel
import android.os.Parcelable

class InsuranceActivityModel() : Parcelable {

    var title = ""
    var price = 0.0
    var linkUrl = ""
    var type = 0
    var discount = 0.0
    var description = ""
    var status = 0

    protected constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes "", keeping the string fields non-null.
        title = parcel.readString() ?: ""
        price = parcel.readDouble()
        linkUrl = parcel.readString() ?: ""
        type = parcel.readInt()
        discount = parcel.readDouble()
        description = parcel.readString() ?: ""
        status = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeDouble(price)
        dest.writeString(linkUrl)
        dest.writeInt(type)
        dest.writeDouble(discount)
        dest.writeString(description)
        dest.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<InsuranceActivityModel> {
        override fun createFromParcel(parcel: Parcel): InsuranceActivityModel {
            return InsuranceActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<InsuranceActivityModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
