/*
 * Holds the fields of an order request and carries them between Android components as a
 * Parcelable. The parcel constructor reads values in exactly the order that writeToParcel writes
 * them, and CREATOR rebuilds objects through that constructor. Some string getters turn null or
 * empty values into "0" or "". Because writeToParcel reads fields through those getters, a parcel
 * round trip can change null into those defaults.
 */
package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * The no-argument constructor supplies every default. The parcel constructor calls it first and
 * then overwrites each field.
 */
class OrderReq() : Parcelable {
    var orderId: String? = "0"
    var remark: String? = ""

    var couponId: String? = "0"
    var goodsType: String? = ""
    var cityId: String? = "0"
    var areaId: String? = "0"

    var note: String? = ""
    var startLat = 0.0
    var startLng = 0.0
    var address: String? = ""
        get() = if (TextUtils.isEmpty(field)) "" else field
    var startName: String? = ""
    var endName: String? = ""

    var contactName: String? = ""
    var contactPhone: String? = ""
    var detail: String? = ""


    var estimateTime: String? = "0"
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "0"
            }
            return field
        }
    /**
     * This uses the same write-back rule as estimateTime.
     */
    var scheduleTime: String? = "0"
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "0"
            }
            return field
        }
    var tip: String? = "0"
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "0"
            }
            return field
        }


    var price = 0.0
    var fee = 0.0

    var serviceType = 0
    var payType = 0

    var goodsCount = 0
    var totalPrice = 0.0


    /**
     * A null or empty phone reads as "0". Unlike estimateTime, nothing is stored back into the
     * field.
     */
    var phone: String? = null
        get() = if (TextUtils.isEmpty(field)) "0" else field


    /**
     * 派送模式
     */
    var dispatchMode = 0


    var status = 0


    /**
     * 版本号
     */
    @JvmField
    var version = 0


    /**
     * 加急状态
     */
    var urgency = 0


    var distance = 0.0


    var orderType = 0

    // Second accessor pair for the same order type value
    var type: Int
        get() = orderType
        set(value) {
            // Writes through type land in orderType, which is the only one of the pair that is
            // parcelled.
            orderType = value
        }


    /**
     * A Parcel has no field names. If one read is added, removed or swapped here without the same
     * change in writeToParcel, every later value shifts, for example a double gets read as an int.
     */
    protected constructor(parcel: Parcel) : this() {
        price = parcel.readDouble()
        fee = parcel.readDouble()
        serviceType = parcel.readInt()
        payType = parcel.readInt()
        orderId = parcel.readString()
        remark = parcel.readString()
        goodsCount = parcel.readInt()
        totalPrice = parcel.readDouble()
        couponId = parcel.readString()
        goodsType = parcel.readString()
        cityId = parcel.readString()
        areaId = parcel.readString()
        startLat = parcel.readDouble()
        startLng = parcel.readDouble()
        note = parcel.readString()
        address = parcel.readString()
        phone = parcel.readString()
        dispatchMode = parcel.readInt()
        startName = parcel.readString()
        endName = parcel.readString()
        status = parcel.readInt()
        version = parcel.readInt()
        urgency = parcel.readInt()
        contactName = parcel.readString()
        contactPhone = parcel.readString()
        detail = parcel.readString()
        distance = parcel.readDouble()
        estimateTime = parcel.readString()
        orderType = parcel.readInt()
        scheduleTime = parcel.readString()
        tip = parcel.readString()
    }

    /**
     * Because reads go through the getters, a null tip, scheduleTime, estimateTime or phone is
     * written as "0", and a null address is written as "".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(price)
        parcel.writeDouble(fee)
        parcel.writeInt(serviceType)
        parcel.writeInt(payType)
        parcel.writeString(orderId)
        parcel.writeString(remark)
        parcel.writeInt(goodsCount)
        parcel.writeDouble(totalPrice)
        parcel.writeString(couponId)
        parcel.writeString(goodsType)
        parcel.writeString(cityId)
        parcel.writeString(areaId)
        parcel.writeDouble(startLat)
        parcel.writeDouble(startLng)
        parcel.writeString(note)
        parcel.writeString(address)
        parcel.writeString(phone)
        parcel.writeInt(dispatchMode)
        parcel.writeString(startName)
        parcel.writeString(endName)
        parcel.writeInt(status)
        parcel.writeInt(version)
        parcel.writeInt(urgency)
        parcel.writeString(contactName)
        parcel.writeString(contactPhone)
        parcel.writeString(detail)
        parcel.writeDouble(distance)
        parcel.writeString(estimateTime)
        parcel.writeInt(orderType)
        parcel.writeString(scheduleTime)
        parcel.writeString(tip)
    }

    /**
     * Returning 0 reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderReq> = object : Parcelable.Creator<OrderReq> {
            override fun createFromParcel(parcel: Parcel): OrderReq {
                return OrderReq(parcel)
            }

            // The returned array starts with every slot null.
            override fun newArray(size: Int): Array<OrderReq?> {
                return arrayOfNulls(size)
            }
        }
    }

}
