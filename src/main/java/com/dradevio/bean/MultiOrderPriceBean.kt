/*
 * Holds a count range from startCount to endCount, with -1 as the default for both, and passes it
 * through a Parcel as two ints.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 多单返单数区间数据
 */
class MultiOrderPriceBean(
    var startCount: Int = -1,
    var endCount: Int = -1,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startCount)
        parcel.writeInt(endCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin evaluates arguments left to right, so the first int read becomes startCount and the
     * second becomes endCount, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
    )

    class MultiOrderPriceBeanCreator : Parcelable.Creator<MultiOrderPriceBean> {
        override fun createFromParcel(parcel: Parcel): MultiOrderPriceBean {
            return MultiOrderPriceBean(parcel)
        }

        override fun newArray(size: Int): Array<MultiOrderPriceBean?> {
            return arrayOfNulls<MultiOrderPriceBean?>(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: MultiOrderPriceBeanCreator = MultiOrderPriceBeanCreator()
    }

}
