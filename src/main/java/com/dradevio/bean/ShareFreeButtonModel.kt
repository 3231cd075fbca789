/*
 * Carries a free coupon count together with a button's text and URL as a Parcelable, with CREATOR
 * building instances through the parcel constructor.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class ShareFreeButtonModel() : Parcelable {
    /**
     * free_coupons_number
     */
    var freeCount: Int = 0

    /**
     * buttons_text
     */
    var buttonText: String? = ""

    /**
     * buttons_url
     */
    var buttonUrl: String? = ""

    /**
     * Reads the count, then the text, then the URL, matching writeToParcel. Both strings may come
     * back null even though they default to empty.
     */
    constructor(parcel: Parcel) : this() {
        freeCount = parcel.readInt()
        buttonText = parcel.readString()
        buttonUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(freeCount)
        parcel.writeString(buttonText)
        parcel.writeString(buttonUrl)
    }

    companion object CREATOR : Parcelable.Creator<ShareFreeButtonModel> {
        override fun createFromParcel(parcel: Parcel): ShareFreeButtonModel {
            return ShareFreeButtonModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareFreeButtonModel?> {
            return arrayOfNulls(size)
        }
    }
}
