/*
 * Holds one coupon's data, lets a list of coupons be sorted, and carries a coupon between Android
 * components through a Parcel. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them, and CREATOR is how Android rebuilds an instance. Any instance can act
 * as the Comparator, because compare reads only its two arguments.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Comparator

class CouponPacketItem() : Parcelable, Comparator<CouponPacketItem> {
    var couponId: String? = null
    var status = 0
    var priority = 0

    //金额
    var amount: String? = ""
    var couponCode: String? = null
    var faceValue = 0.0
    var couponType: String? = null
    var useRule: String? = null
    var validDate: String? = null
    var count = 0
    var useLimit = 0
    var shopName: String? = null
    var cityName: String? = null
    var tag: String? = null
    var extraFlag = 0
    var ruleText: String? = ""
    var remark: String? = ""
    /**
     * isSelected is not written to the parcel, so a rebuilt item always starts unselected.
     */
    var isSelected = false

    /**
     * Items with priority 0 sort ahead of items with any other priority. Inside the same group,
     * larger amounts come first: "5.0" sorts before "3", while "2.0" and "2.00" compare equal and
     * return 0. A non-numeric amount makes the BigDecimal constructor throw NumberFormatException.
     */
    override fun compare(o1: CouponPacketItem, o2: CouponPacketItem): Int {
        val amount1: String? = o1.amount
        val amount2: String? = o2.amount
        if (o1.priority == 0 && o2.priority != 0) {
            return -1
        }
        if (o1.priority != 0 && o2.priority == 0) {
            return 1
        }
        // An amount still empty or null counts as 0.
        val firstBigDecimal = if (amount1.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(amount1)
        val secondBigDecimal = if (amount2.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(amount2)
        // BigDecimal.compareTo returns only -1, 0 or 1, so ">= 1" means greater, and the larger
        // amount is placed earlier.
        if (firstBigDecimal.compareTo(secondBigDecimal) >= 1) {
            return -1

        }
        return if (firstBigDecimal.compareTo(secondBigDecimal) <= -1) {
            1
        } else 0
    }

    /**
     * This order is the parcel format: the Parcel constructor must read every field in this exact
     * sequence and type, or each later field comes back wrong.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(couponId)
        dest.writeInt(status)
        dest.writeInt(priority)
        dest.writeString(amount)
        dest.writeString(couponCode)
        dest.writeDouble(faceValue)
        dest.writeString(couponType)
        dest.writeString(useRule)
        dest.writeString(validDate)
        dest.writeInt(count)
        dest.writeInt(useLimit)
        dest.writeString(shopName)
        dest.writeString(cityName)
        dest.writeString(tag)
        dest.writeInt(extraFlag)
        dest.writeString(ruleText)
        dest.writeString(remark)
    }

    protected constructor(parcel: Parcel) : this() {
        couponId = parcel.readString()
        status = parcel.readInt()
        priority = parcel.readInt()
        amount = parcel.readString()
        couponCode = parcel.readString()
        faceValue = parcel.readDouble()
        couponType = parcel.readString()
        useRule = parcel.readString()
        validDate = parcel.readString()
        count = parcel.readInt()
        useLimit = parcel.readInt()
        shopName = parcel.readString()
        cityName = parcel.readString()
        tag = parcel.readString()
        extraFlag = parcel.readInt()
        ruleText = parcel.readString()
        remark = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    class CouponPacketItemCreator : Parcelable.Creator<CouponPacketItem> {
        override fun createFromParcel(`in`: Parcel): CouponPacketItem? {
            return CouponPacketItem(`in`)
        }

        override fun newArray(size: Int): Array<CouponPacketItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparceling.
         */
        @kotlin.jvm.JvmField val CREATOR = CouponPacketItemCreator()
    }

}
