/*
 * Holds an order note and an optional list of recharge discount items. Only the nested item type
 * can be written to an Android Parcel and rebuilt from one; the outer class cannot. An item's
 * fields are written one after another with no tags, so reading must happen in exactly the same
 * order as writing.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

data class AddOrderRechargeBean(var note: String = "", var discountItems: ArrayList<RechargeDiscountItem>? = null) {
    data class RechargeDiscountItem(
        var packageId: Int = 0,
        var rechargeMoney: String = "",
        var couponRoleId: Int = 0,
        var detail: String = "",
        var Icon: String = "",
        var SelIcon: String = "",
        var rechargeTip: String = "",
        var priceOffMoney: String = "",
        var SelRechargeTip: String = ""
    ) : Parcelable {

        /**
         * Reads the fields in the order writeToParcel writes them. A string that comes back null
         * becomes "", so every field stays non-null after rebuilding.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )

        /**
         * The order of writes here must match the constructor above. A new field has to be added
         * at the same position in both, or every later value is read into the wrong field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(packageId)
            parcel.writeString(rechargeMoney)
            parcel.writeInt(couponRoleId)
            parcel.writeString(detail)
            parcel.writeString(Icon)
            parcel.writeString(SelIcon)
            parcel.writeString(rechargeTip)
            parcel.writeString(priceOffMoney)
            parcel.writeString(SelRechargeTip)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR, so it is the static CREATOR field that Parcel uses to
         * rebuild items.
         */
        companion object CREATOR : Parcelable.Creator<RechargeDiscountItem> {
            override fun createFromParcel(parcel: Parcel): RechargeDiscountItem {
                return RechargeDiscountItem(parcel)
            }

            override fun newArray(size: Int): Array<RechargeDiscountItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
