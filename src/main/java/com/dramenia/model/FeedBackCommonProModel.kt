/*
 * Parcelable holder for an int status and a nullable content string. writeToParcel writes status
 * then content, and the private Parcel constructor, reached through CREATOR, reads them back in
 * the same order. Changing the order on one side only would misread the fields. The no-arg
 * constructor leaves status 0 and content null.
 */
package com.dramenia.model

import android.os.Parcel
import android.os.Parcelable

class FeedBackCommonProModel : Parcelable{
    var status = 0
    var content: String? = null
    constructor(){

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeString(content)
    }

    private constructor(parcel: Parcel) {
        status = parcel.readInt()
        content = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedBackCommonProModel> =
            object : Parcelable.Creator<FeedBackCommonProModel> {
                public override fun createFromParcel(parcel: Parcel): FeedBackCommonProModel {
                    return FeedBackCommonProModel(parcel)
                }

                public override fun newArray(size: Int): Array<FeedBackCommonProModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
