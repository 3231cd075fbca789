/*
 * Holds one chat conversation's summary and its orders, and passes both through a Parcel by
 * writing the six constructor fields first and the order list last.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class ConversationBean(
    var conversationId: String?,
    var name: String?,
    var avatar: String?,
    var lastMessage: String?,
    var unreadCount: Int,
    var time: String?
) : Parcelable {

    /**
     * Stays null until orders is read or a parcel restores it.
     */
    private var orderList: ArrayList<ConversationOrderBean>? = null

    // 首次访问时创建空列表
    val orders: ArrayList<ConversationOrderBean>
        get() {
            if (orderList == null) orderList = arrayListOf()
            return orderList as ArrayList<ConversationOrderBean>
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(conversationId)
        dest.writeString(name)
        dest.writeString(avatar)
        dest.writeString(lastMessage)
        dest.writeInt(unreadCount)
        dest.writeString(time)
        dest.writeTypedList(orderList)
    }

    // 受保护的构造函数，支持Parcelable
    protected constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    ) {
        // Read after the constructor arguments because the list was written last.
        orderList = parcel.createTypedArrayList(ConversationOrderBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ConversationBeanCreator : Parcelable.Creator<ConversationBean> {
        override fun createFromParcel(source: Parcel): ConversationBean? {
            return ConversationBean(source)
        }

        override fun newArray(size: Int): Array<ConversationBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ConversationBeanCreator()  // 使用 @JvmField 注解，使得在Java中可以直接访问
    }
}
