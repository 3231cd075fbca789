/*
 * Describes one order shown inside a conversation and moves its six fields through a Parcel: three
 * Ints and three nullable Strings, written and read in the order of the constructor parameters.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class ConversationOrderBean(
    var type: Int,
    var count: Int,
    var orderNo: String?,
    var orderTime: String?,
    var price: Int,
    var status: String?
) : Parcelable {

    companion object {
        /**
         * Exposed as a static field so that Android and ConversationBean's createTypedArrayList
         * can rebuild instances.
         */
        @JvmField
        val CREATOR = ConversationOrderBeanCreator()
    }

    class ConversationOrderBeanCreator : Parcelable.Creator<ConversationOrderBean> {
        override fun createFromParcel(source: Parcel): ConversationOrderBean? {
            return ConversationOrderBean(source)
        }

        override fun newArray(size: Int): Array<ConversationOrderBean?> {
            return arrayOfNulls(size)
        }
    }

    // Parcelable接口的实现
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.type)
        dest.writeInt(this.count)
        dest.writeString(this.orderNo)
        dest.writeString(this.orderTime)
        dest.writeInt(this.price)
        dest.writeString(this.status)
    }

    /**
     * Arguments are read in write order, so each readInt or readString lands on its own field;
     * reordering either side corrupts every later field.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readInt(),        // type
        parcel.readInt(),        // count
        parcel.readString(),     // orderNo
        parcel.readString(),     // orderTime
        parcel.readInt(),        // price
        parcel.readString()      // status
    )

    override fun describeContents(): Int {
        return 0
    }
}
