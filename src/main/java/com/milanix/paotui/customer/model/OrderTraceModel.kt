/*
 * Carries an order's trace details between Android components as a Parcelable, adding contact,
 * timing, pricing, size and time-note fields to what OrderMainInfoModel holds. The parcel
 * constructor first lets the superclass read its own fields, then reads this class's fields in
 * exactly the order writeToParcel writes them after super.writeToParcel. The CREATOR companion
 * rebuilds instances through that constructor. A field added, removed or moved must change in both
 * lists at the same position, or every later read takes the wrong bytes.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.bean.TimeNoteInfo

open class OrderTraceModel : OrderMainInfoModel {
    var orderTag: String?= ""
    var remark3: String?= ""
    /**
     * Stays -1 only for instances built with the no-arg constructor, because the parcel
     * constructor always overwrites it.
     */
    var status = -1
    var extraNote: String? = ""

    constructor() : super()

    /**
     * super(parcel) consumes the superclass's share of the parcel before this body runs, so the
     * first readString here gets the value written right after super.writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        phone = parcel.readString()
        address = parcel.readString()
        location = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        serviceName2 = parcel.readString()
        cancelReason2 = parcel.readString()
        payTag = parcel.readString()
        couponInfo = parcel.readString()
        count = parcel.readInt()
        tag = parcel.readString()
        distance2 = parcel.readInt()
        code = parcel.readString()
        weight = parcel.readInt()
        title =  parcel.readString()
        subtitle =  parcel.readString()
        level = parcel.readInt()
        description =  parcel.readString()
        orderTag = parcel.readString()
        priority = parcel.readInt()
        width =  parcel.readInt()
        height = parcel.readInt()
        remark3 = parcel.readString()
        status = parcel.readInt()
        unit = parcel.readString()
        label = parcel.readString()
        price = parcel.readDouble()
        // Each element is rebuilt through TimeNoteInfo.CREATOR, and a list written as null comes
        // back as null rather than empty.
        timeNotes =  parcel.createTypedArrayList(TimeNoteInfo.CREATOR)
        extraNote = parcel.readString()
    }

    /**
     * 写入
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This call has to come first so the superclass's fields fill the front of the parcel,
        // matching the super(parcel) call that reads them first.
        super.writeToParcel(parcel, flags)
        parcel.writeString(phone)
        parcel.writeString(address)
        parcel.writeString(location)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(serviceName2)
        parcel.writeString(cancelReason2)
        parcel.writeString(payTag)
        parcel.writeString(couponInfo)
        parcel.writeInt(count)
        parcel.writeString(tag)
        parcel.writeInt(distance2)
        parcel.writeString(code)
        parcel.writeInt(weight)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(level)
        parcel.writeString(description)
        parcel.writeString(orderTag)
        parcel.writeInt(priority)

        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(remark3)
        parcel.writeInt(status)
        parcel.writeString(unit)
        parcel.writeString(label)
        parcel.writeDouble(price)
        // Each TimeNoteInfo writes itself through its own writeToParcel, and a null list is
        // recorded so that the reader gets null back.
        parcel.writeTypedList(timeNotes)
        parcel.writeString(extraNote)
    }

    /**
     * Returning 0 declares that the parcel contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    var phone: String?=null
    var address: String?=null
    var location: String?=null
    var startTime: String?=null// 订单开始时间
    var endTime: String?=null//订单结束时间
    var serviceName2:String?=null
    var cancelReason2: String?=null//取消类型
    var payTag: String?=null//支付类型
    var couponInfo: String?=null//优惠券
    var count = 0//商品数量
    var tag:String?=null//快递单
    var distance2 = 0//配送距离
    var code:String?=null//取件码
    var weight = 0//重量
    var title: String?=null
    var subtitle: String?=null
    var level  = 0// 1代售点 2自由人 3骑士
    var description: String?=null
    var priority = 0// 优先级(1:单笔 2:高优 3:超优 4:极速)
    var width  = 0 // 长
    var height  = 0 //宽
    var unit: String?=null//单位
    var label: String?=null//标签
    var price = 0.0
    var timeNotes: List<TimeNoteInfo>? = null

    /**
     * Named CREATOR so the Parcelable machinery can find it, and newArray only allocates a
     * null-filled array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<OrderTraceModel> {
        override fun createFromParcel(parcel: Parcel): OrderTraceModel {
            return OrderTraceModel(parcel)
        }

        override fun newArray(size: Int): Array<OrderTraceModel?> {
            return arrayOfNulls(size)
        }
    }

}
