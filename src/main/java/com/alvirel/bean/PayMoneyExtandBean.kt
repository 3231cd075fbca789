/*
 * Holds a set of payment-option attributes and carries them through Android `Parcel`s. The
 * amount-like fields are strings, and numeric codes such as mode, status and rank are ints.
 * `writeToParcel` writes all 23 fields and the protected constructor reads them back in the same
 * order. Because string and int reads interleave, position matters on both sides. `CREATOR` is the
 * entry point Android uses to rebuild instances.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Info:支付扩展属性
 *
 */
class PayMoneyExtandBean() : Parcelable {

    var name: String? = ""

    var remark: String? = ""

    var payMode: Int = 0

    /**
     * `money`, `couponMoney` and `discount` are held as strings that default to "0", not as
     * numbers.
     */
    var money: String? = "0"

    var couponMoney: String? = "0"

    var hint: String? = ""

    var count: Int = 0

    var level: Int = 0

    var status: Int = 0

    var rank: Int = 0

    var subTitle: String? = ""

    var discount: String? = "0"

    var stage: Int = 0

    var note: String? = ""

    var mode: Int = 0

    /**
     * `payUrl` and `tipText` are non-null strings, so the constructor turns a null read into "".
     */
    var payUrl = ""

    var limit: Int = 0

    var tipText = ""

    var tag = 0

    /**
     * Unlike the other int fields, `state` starts at -1, and a `Parcel` round trip preserves that
     * value.
     */
    var state = -1

    var weight = 0

    var iconUrl: String? = ""

    var desc: String? = ""

    /**
     * Adding a field means adding it at the same position here and in the `Parcel` constructor;
     * otherwise every later read is misaligned.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(name)
        dest.writeString(remark)
        dest.writeInt(payMode)
        dest.writeString(money)
        dest.writeString(couponMoney)
        dest.writeString(hint)
        dest.writeInt(count)
        dest.writeInt(level)
        dest.writeInt(status)
        dest.writeInt(rank)
        dest.writeString(subTitle)
        dest.writeString(discount)
        dest.writeInt(stage)
        dest.writeString(note)
        dest.writeInt(mode)
        dest.writeString(payUrl)
        dest.writeInt(limit)
        dest.writeString(tipText)
        dest.writeInt(tag)
        dest.writeInt(state)
        dest.writeInt(weight)
        dest.writeString(iconUrl)
        dest.writeString(desc)


    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reads mirror `writeToParcel` one for one; the seventh through tenth values are ints that
     * follow the `hint` string.
     */
    protected constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        remark = parcel.readString()
        payMode = parcel.readInt()
        money = parcel.readString()
        couponMoney = parcel.readString()
        hint = parcel.readString()
        count = parcel.readInt()
        level = parcel.readInt()
        status = parcel.readInt()
        rank = parcel.readInt()
        subTitle = parcel.readString()
        discount = parcel.readString()
        stage = parcel.readInt()
        note = parcel.readString()
        mode = parcel.readInt()
        // `readString` may return null, and `payUrl` cannot hold null, so "" is used instead.
        payUrl = parcel.readString() ?: ""
        limit = parcel.readInt()
        tipText = parcel.readString() ?: ""
        tag = parcel.readInt()
        state = parcel.readInt()
        weight = parcel.readInt()
        // `iconUrl` and `desc` are nullable, so a null written on the other side comes back as
        // null.
        iconUrl = parcel.readString()
        desc = parcel.readString()
    }


    companion object CREATOR : Parcelable.Creator<PayMoneyExtandBean> {
        override fun createFromParcel(`in`: Parcel): PayMoneyExtandBean {
            return PayMoneyExtandBean(`in`)
        }

        override fun newArray(size: Int): Array<PayMoneyExtandBean?> {
            return arrayOfNulls(size)
        }
    }

}
