/*
 * Stores two strings and passes them through a Parcel, writing priceValue then priceTitle, and
 * reads them back in that same order. CREATOR rebuilds instances for Android.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class HouseKeepingPriceItem() : Parcelable {
    private var priceValue: String? = ""
    private var priceTitle: String? = ""
    fun getPriceValue(): String? {
        return priceTitle
    }

    fun getPriceTitle(): String? {
        return priceValue
    }

    fun setPriceValue(title: String?) {
        this.priceTitle = title
    }

    fun setPriceTitle(value: String?) {
        this.priceValue = value
    }

    /**
     * Both fields are written as nullable strings, so a null survives the round trip as null
     * rather than as the empty default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(priceValue)
        parcel.writeString(priceTitle)

    }

    override fun describeContents(): Int {
        return 0
    }

    class HouseKeepingPriceItemCreator : Parcelable.Creator<HouseKeepingPriceItem> {
        override fun createFromParcel(parcel: Parcel): HouseKeepingPriceItem {
            return HouseKeepingPriceItem(parcel)

        }

        override fun newArray(size: Int): Array<HouseKeepingPriceItem?> {
            return arrayOfNulls(size)
        }


    }

    /**
     * These reads must follow the write order in writeToParcel; swapping them would exchange the
     * two fields' contents.
     */
    constructor(parcel: Parcel) : this() {
        priceValue = parcel.readString()
        priceTitle = parcel.readString()
    }

    companion object {
        // 静态的Creator接口
        @kotlin.jvm.JvmField val CREATOR = HouseKeepingPriceItemCreator()
    }
}
