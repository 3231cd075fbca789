/*
 * Carries a widget's login flag and an optional order JSON string through a Parcel so it can
 * travel as an Intent extra. The Parcel constructor must read in the same order writeToParcel
 * writes: one byte for the flag, then the string.
 */
package com.dradevio.widget

import android.os.Parcel
import android.os.Parcelable

class WidgetExtraData : Parcelable {

    var loggedIn: Boolean = false
    var orderJson: String? = null

    constructor(loggedIn: Boolean, orderJson: String?) {
        this.loggedIn = loggedIn
        this.orderJson = orderJson
    }

    constructor(source: Parcel) {
        // Any nonzero byte reads as true, while writeToParcel only ever writes 0 or 1.
        loggedIn = (source.readByte() != 0.toByte())
        orderJson = source.readString()
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = WidgetExtraDataCreator()
    }

    class WidgetExtraDataCreator : Parcelable.Creator<WidgetExtraData> {
        override fun createFromParcel(source: Parcel): WidgetExtraData {
            return WidgetExtraData(source)
        }

        override fun newArray(size: Int): Array<WidgetExtraData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte((if (loggedIn) 1 else 0).toByte())
        writeString(orderJson)
    }
}
