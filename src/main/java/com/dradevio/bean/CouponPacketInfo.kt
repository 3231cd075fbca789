/*
 * Holds one coupon's type, id, name, amount, validity and status, and passes them through a Parcel
 * in that order.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class CouponPacketInfo() : Parcelable {

    var type: Int = 0                 // 券包类型

    /**
     * String fields start empty and status starts as "0". The Parcel constructor overwrites each
     * with what was written, so a null that was written comes back null.
     */
    var couponId: String? = ""          // 券的id

    var couponName: String? = ""        // 券的名称

    var couponAmount: String? = ""

    var validTime: String? = ""

    // 券包状态
    var status: String? = "0"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(couponId)
        dest.writeString(couponName)
        dest.writeString(couponAmount)
        dest.writeString(validTime)
        dest.writeString(status)
    }

    /**
     * Starts from the no-argument constructor's defaults, then replaces every field in write
     * order.
     */
    protected constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        couponId = parcel.readString()
        couponName = parcel.readString()
        couponAmount = parcel.readString()
        validTime = parcel.readString()
        status = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = CouponPacketInfoCreator()
    }

    /**
     * createFromParcel is declared to return a nullable instance, though it always builds one from
     * the parcel.
     */
    class CouponPacketInfoCreator : Parcelable.Creator<CouponPacketInfo> {
        override fun createFromParcel(parcel: Parcel): CouponPacketInfo? {
            return CouponPacketInfo(parcel)
        }

        override fun newArray(size: Int): Array<CouponPacketInfo?> {
            return arrayOfNulls(size)
        }
    }
}
