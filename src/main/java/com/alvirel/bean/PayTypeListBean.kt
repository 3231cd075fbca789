/*
 * Carries a list of payment-type items together with strings describing one payment option, and
 * passes both across Android Parcels. writeToParcel and the Parcel constructor walk the same fixed
 * order: the list first, then ten strings. A field added to one side must therefore be added to
 * the other at the same position. payDesc is skipped on both sides, so a copy rebuilt from a
 * Parcel always holds "" there.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import java.util.ArrayList

class PayTypeListBean() : Parcelable {
    // 支付方式列表
    @JvmField
    var payTypeItems: ArrayList<PayTypeInfoItem>? = ArrayList()

    var payWay: String? = "0"
    var payName: String? = ""
    var payDesc: String? = ""
    var payFee: String? = ""
    var payAmount: String? = ""
        get() {
            // TextUtils.isEmpty is true for both null and "", so a missing amount reads as "0",
            // and that "0" is stored back into the field for later reads.
            if (TextUtils.isEmpty(field)) {
                field = "0"
            }
            return field
        }
    var payNote: String? = "0"
    var payHint: String? = ""
    var payUrl: String? = ""
    var payIcon: String? = ""
    var payTitle: String? = ""
    var payTip: String? = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // payDesc 不参与序列化
        dest.writeTypedList(payTypeItems)
        // Strings go out as payWay, payName, payFee, payAmount, payNote, payHint, payUrl, payIcon,
        // payTitle, payTip; the constructor reads them back in exactly this sequence.
        dest.writeString(payWay)
        dest.writeString(payName)
        dest.writeString(payFee)
        dest.writeString(payAmount)
        dest.writeString(payNote)
        dest.writeString(payHint)
        dest.writeString(payUrl)
        dest.writeString(payIcon)
        dest.writeString(payTitle)
        dest.writeString(payTip)
    }

    /**
     * Every default below except payDesc is overwritten by the reads that follow, so a string
     * written as null comes back as null rather than its default.
     */
    protected constructor(parcel: Parcel) : this() {
        payTypeItems = ArrayList()
        payWay = "0"
        payName = ""
        payDesc = ""
        payFee = ""
        payAmount = ""
        payNote = "0"
        payHint = ""
        payUrl = ""
        payIcon = ""
        payTitle = ""
        payTip = ""
        // The list must be read before the strings because writeToParcel writes it first.
        payTypeItems = parcel.createTypedArrayList(PayTypeInfoItem.CREATOR)
        payWay = parcel.readString()
        payName = parcel.readString()
        payFee = parcel.readString()
        payAmount = parcel.readString()
        payNote = parcel.readString()
        payHint = parcel.readString()
        payUrl = parcel.readString()
        payIcon = parcel.readString()
        payTitle = parcel.readString()
        payTip = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayTypeListBean> {
        override fun createFromParcel(parcel: Parcel): PayTypeListBean {
            return PayTypeListBean(parcel)
        }

        override fun newArray(size: Int): Array<PayTypeListBean?> {
            return arrayOfNulls(size)
        }
    }
}
