/*
 * Holds thirteen values that can travel inside an Intent or Bundle as a Parcelable. The secondary
 * constructor rebuilds an instance by reading a Parcel in exactly the order writeToParcel writes
 * it. The CREATOR companion sends Android's unparceling through that constructor. Because the
 * order is the only link between writing and reading, any field that is added, removed or moved
 * must change in both places at the same position.
 */
package com.dradevio.intentmodel

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.OrderEnterBean

/**
 *  * @Description: 相关意图的Model
 */
data class ToMainIntentData(
    // 发单类型，默认-1
    public var sendType: Int = -1,
    // 快速发单子类型
    public var subSendType: Int = 0,
    //	qrcode发单类型的数据
    public var qrCodeAddOrder: String? = null,
    // 活动id
    public var activityID: String? = null,
    //活动string链接地址
    public var path: String? = null,
    // 标题
    public var Title: String? = null,
    //一次性发单的新的类型
    public var newOrderBean: NewOrderBean? = null,
    // 快捷下单的
    public var orderEnterBean: OrderEnterBean? = null,
    // 前往登录页
    public var goToLogin: Boolean = false,
    //快捷选项参数
    public var operateType: Int = 0,
    //快捷选项id
    public var quickoperationid: String? = "0",
    public var loginOut: Boolean = false,
    var selectHomeTab: Boolean = false
) : Parcelable {
    /**
     * Reads fields in the same order as writeToParcel: two ints, four strings, two parcelables, a
     * boolean byte, an int, a string and two boolean bytes. Any nonzero byte reads back as true.
     * Each nested bean is loaded with its own class loader.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(NewOrderBean::class.java.classLoader),
        parcel.readParcelable(OrderEnterBean::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sendType)
        parcel.writeInt(subSendType)
        parcel.writeString(qrCodeAddOrder)
        parcel.writeString(activityID)
        parcel.writeString(path)
        parcel.writeString(Title)
        parcel.writeParcelable(newOrderBean, flags)
        parcel.writeParcelable(orderEnterBean, flags)
        // Booleans go out as a single byte, 1 or 0, which the constructor turns back into a
        // Boolean.
        parcel.writeByte(if (goToLogin) 1 else 0)
        parcel.writeInt(operateType)
        parcel.writeString(quickoperationid)
        parcel.writeByte(if (loginOut) 1 else 0)
        parcel.writeByte(if (selectHomeTab) 1 else 0)
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints every field in declaration order. The nested beans use Kotlin's nullable toString, so
     * an absent bean prints as "null" rather than throwing.
     */
    override fun toString(): String {
        return (
            "ToMainIntentData(sendType=" + sendType.toString() + ", " +
                "subSendType=" + subSendType.toString() + ", " +
                "qrCodeAddOrder=" + qrCodeAddOrder + ", " +
                "activityID=" + activityID + ", " +
                "path=" + path + ", " +
                "Title=" + Title + ", " +
                "newOrderBean=" + newOrderBean.toString() + ", " +
                "orderEnterBean=" + orderEnterBean.toString() + ", " +
                "goToLogin=" + goToLogin + ", " +
                "operateType=" + operateType + ", " +
                "quickoperationid=" + quickoperationid + ", " +
                "loginOut=" + loginOut + ", " +
                "selectHomeTab=" + selectHomeTab + ")"
        )
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<ToMainIntentData> {
        override fun createFromParcel(parcel: Parcel): ToMainIntentData {
            return ToMainIntentData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for the framework to fill in.
         */
        override fun newArray(size: Int): Array<ToMainIntentData?> {
            return arrayOfNulls<ToMainIntentData>(size)
        }
    }
}
