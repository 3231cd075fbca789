/*
 * Holds a payment type id and an ordered list of payment type strings. They are parcelled as an
 * int followed by a string list, and the Parcel constructor reads them back in that order.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable

class PayTypeInfoItem() : Parcelable {

    /**
     * createStringArrayList returns null when a null list was written, so payTypeList can stay
     * null after unparcelling.
     */
    protected constructor(parcel: Parcel) : this() {
        payTypeId = parcel.readInt()
        payTypeList = parcel.createStringArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.payTypeId)
        dest.writeStringList(this.payTypeList)
    }

    /**
     * 支付方式ID
     */
    var payTypeId = 0

    /**
     * 默认支付类型顺序
     */
    var payTypeList: MutableList<String>? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayTypeInfoItem> {
            override fun createFromParcel(source: Parcel): PayTypeInfoItem? {
                return PayTypeInfoItem(source)
            }

            override fun newArray(size: Int): Array<PayTypeInfoItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
