/*
 * Carries a level number together with a title, subtitle, icon URL and action URL. It passes them
 * through a Parcel as one int followed by four strings, and the Parcel constructor reads them back
 * in that same order.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class MineUPlusBean() : Parcelable {
    var level: Int = 0
    var title: String? = ""
    var subtitle: String? = ""
    var iconUrl: String? = ""
    var actionUrl: String? = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the parcel format and must stay in step with the Parcel constructor
     * below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(iconUrl)
        parcel.writeString(actionUrl)
    }

    constructor(parcel: Parcel) : this() {
        level = parcel.readInt()
        title = parcel.readString()
        subtitle = parcel.readString()
        iconUrl = parcel.readString()
        actionUrl = parcel.readString()
    }

    class MineUPlusBeanCreator : Parcelable.Creator<MineUPlusBean> {
        override fun createFromParcel(parcel: Parcel): MineUPlusBean {
            return MineUPlusBean(parcel)
        }

        override fun newArray(size: Int): Array<MineUPlusBean?> {
            return arrayOfNulls<MineUPlusBean?>(size)
        }

    }

    /**
     * JvmField makes CREATOR the static field that Android reads to unparcel.
     */
    companion object {
        // 静态的Creator接口
        @kotlin.jvm.JvmField
        val CREATOR = MineUPlusBeanCreator()
    }

}
