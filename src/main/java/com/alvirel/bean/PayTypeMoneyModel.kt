/*
 * Holds seven payment amounts as strings, each starting at "0", and parcels them in one fixed
 * order that the Parcel constructor reads back in the same sequence.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable

class PayTypeMoneyModel() : Parcelable {
    var cash: String? = "0"
    var coupon: String? = "0"
    var balance: String? = "0"
    var discount: String? = "0"
    var point: String? = "0"
    var deposit: String? = "0"
    var total: String? = "0"

    /**
     * Sets all seven amounts back to "0", the same values a new instance starts with.
     */
    fun reset() {
        balance = "0"
        cash = "0"
        coupon = "0"
        discount = "0"
        point = "0"
        deposit = "0"
        total = "0"
    }

    /**
     * The write order is cash, coupon, balance, discount, point, deposit, total; reading in any
     * other order would put amounts into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cash)
        dest.writeString(coupon)
        dest.writeString(balance)
        dest.writeString(discount)
        dest.writeString(point)
        dest.writeString(deposit)
        dest.writeString(total)
    }

    /**
     * The "0" defaults are all overwritten by the reads below, so a null that was written comes
     * back null.
     */
    protected constructor(parcel: Parcel) : this() {
        cash = "0"
        coupon = "0"
        balance = "0"
        discount = "0"
        point = "0"
        deposit = "0"
        total = "0"
        cash = parcel.readString()
        coupon = parcel.readString()
        balance = parcel.readString()
        discount = parcel.readString()
        point = parcel.readString()
        deposit = parcel.readString()
        total = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayTypeMoneyModel> {
        override fun createFromParcel(parcel: Parcel): PayTypeMoneyModel? {
            return PayTypeMoneyModel(parcel)
        }

        override fun newArray(size: Int): Array<PayTypeMoneyModel?> {
            return arrayOfNulls(size)
        }
    }
}
