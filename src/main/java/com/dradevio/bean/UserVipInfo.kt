/*
 * Holds a VIP title with level, score and day counts as a Parcelable, and CREATOR builds instances
 * through the parcel constructor.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class UserVipInfo() : Parcelable {

    /**
     * vip_title
     */
    var vipTitle: String? = ""

    /**
     * vip_level
     */
    var vipLevel: Int = 0

    /**
     * vip_score
     */
    var vipScore: Int = 0

    /**
     * vip_days
     */
    var vipDays: Int = 0

    /**
     * Reads title, level, score and days in the order writeToParcel writes them. Since the last
     * three are all ints, swapping any two reads would silently mix up their values. vipTitle may
     * come back null.
     */
    constructor(parcel: Parcel) : this() {
        vipTitle = parcel.readString()
        vipLevel = parcel.readInt()
        vipScore = parcel.readInt()
        vipDays = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vipTitle)
        parcel.writeInt(vipLevel)
        parcel.writeInt(vipScore)
        parcel.writeInt(vipDays)
    }

    companion object CREATOR : Parcelable.Creator<UserVipInfo> {
        override fun createFromParcel(parcel: Parcel): UserVipInfo {
            return UserVipInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserVipInfo?> {
            return arrayOfNulls(size)
        }
    }
}
