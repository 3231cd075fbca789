/*
 * Parcelable holder for a type, a count and two strings. Fields are written as type, count, title,
 * content, which is not their declaration order, and the Parcel constructor reads them in that
 * same order. The companion object named CREATOR is the creator Android looks up. Title and
 * content default to "", but readString can restore null.
 */
package com.dramenia.model

import android.os.Parcel
import android.os.Parcelable

class FeedBackMoreProModel : Parcelable {
    var type = 0

    var title: String? = ""

    var content: String? = ""

    var count = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(count)
        dest.writeString(title)
        dest.writeString(content)
    }

    constructor()

    protected constructor(`in`: Parcel) {
        type = `in`.readInt()
        count = `in`.readInt()
        title = `in`.readString()
        content = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<FeedBackMoreProModel> {
        public override fun createFromParcel(source: Parcel): FeedBackMoreProModel? {
            return FeedBackMoreProModel(source)
        }

        public override fun newArray(size: Int): Array<FeedBackMoreProModel?> {
            return arrayOfNulls(size)
        }
    }
}
