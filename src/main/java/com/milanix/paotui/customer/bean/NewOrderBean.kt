/*
 * Carries one order's ids, status codes, start and end addresses with contacts and coordinates,
 * pickup and goods details and optional quick operation items through Android Parcels. The public
 * parcel constructor reads each field back in exactly the order writeToParcel writes it. Adding,
 * removing or reordering a field means changing both methods the same way, or later fields are
 * read from the wrong bytes. CREATOR, exposed as a static field, is what the platform uses to
 * rebuild instances and arrays.
 */
package com.milanix.paotui.customer.bean

import android.os.Parcel
import android.os.Parcelable
import com.dradevio.bean.HouseQuickOperationItem

class NewOrderBean() : Parcelable {
    /**
     * Fields that start as null stay null through a parcel round trip, since writeString and
     * readString carry null; fields that start as "" come back as "" unless set to null.
     */
    var orderId: String? = null
    var orderNo: String? = null
    var status: Int = 0
    var payType: Int = 0
    var startAddress: String? = null
    var endAddress: String? = null
    var startContactName: String? = null
    var endContactName: String? = null
    var remark: String? = null
    var goodsType: Int = 0
    /**
     * Coordinates default to 0.0 and are written as raw doubles, so an unset point arrives as 0.0,
     * 0.0.
     */
    var startLatitude: Double = 0.0
    var startLongitude: Double = 0.0
    var endLatitude: Double = 0.0
    var endLongitude: Double = 0.0
    var serviceType: Int = 0
    var pickupName: String? = ""
    var pickupCity: String? = ""

    var pickupDetail: String? = ""

    var priority: Int = 0
    var tip: String? = null
    var insuranceInfo: String? = ""

    var itemCount: Int = 0
    var goodsName: String? = ""

    var payStatus: Int = 0

    var couponInfo: String? = ""
    var extraInfo: String? = ""
    var orderTag: String? = ""
    var urgentLevel: Int = 0

    var distance: Int = 0
    var createTime: Long = 0L
    var orderSource: Int = 0

    /**
     * A null list is written by writeTypedList as length -1 and comes back as null from
     * createTypedArrayList; otherwise each item goes through HouseQuickOperationItem's own parcel
     * code.
     */
    var quickOperationItems: List<HouseQuickOperationItem>? = null

    constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        orderNo = parcel.readString()
        status = parcel.readInt()
        payType = parcel.readInt()
        startAddress = parcel.readString()
        endAddress = parcel.readString()
        startContactName = parcel.readString()
        endContactName = parcel.readString()
        remark = parcel.readString()
        goodsType = parcel.readInt()
        startLatitude = parcel.readDouble()
        startLongitude = parcel.readDouble()
        endLatitude = parcel.readDouble()
        endLongitude = parcel.readDouble()
        serviceType = parcel.readInt()
        pickupName = parcel.readString()
        pickupCity = parcel.readString()
        pickupDetail = parcel.readString()
        priority = parcel.readInt()
        tip = parcel.readString()
        insuranceInfo = parcel.readString()
        itemCount = parcel.readInt()
        goodsName = parcel.readString()
        payStatus = parcel.readInt()
        couponInfo = parcel.readString()
        extraInfo = parcel.readString()
        orderTag = parcel.readString()
        urgentLevel = parcel.readInt()
        distance = parcel.readInt()
        createTime = parcel.readLong()
        orderSource = parcel.readInt()
        // The items come back in a new ArrayList built from the parcel.
        quickOperationItems =
            parcel.createTypedArrayList(HouseQuickOperationItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(orderNo)
        parcel.writeInt(status)
        parcel.writeInt(payType)
        parcel.writeString(startAddress)
        parcel.writeString(endAddress)
        parcel.writeString(startContactName)
        parcel.writeString(endContactName)
        parcel.writeString(remark)
        parcel.writeInt(goodsType)
        parcel.writeDouble(startLatitude)
        parcel.writeDouble(startLongitude)
        parcel.writeDouble(endLatitude)
        parcel.writeDouble(endLongitude)
        parcel.writeInt(serviceType)
        parcel.writeString(pickupName)
        parcel.writeString(pickupCity)
        parcel.writeString(pickupDetail)
        parcel.writeInt(priority)
        parcel.writeString(tip)
        parcel.writeString(insuranceInfo)
        parcel.writeInt(itemCount)
        parcel.writeString(goodsName)
        parcel.writeInt(payStatus)
        parcel.writeString(couponInfo)
        parcel.writeString(extraInfo)
        parcel.writeString(orderTag)
        parcel.writeInt(urgentLevel)
        parcel.writeInt(distance)
        parcel.writeLong(createTime)
        parcel.writeInt(orderSource)
        // Written last, so it must stay the last value read in the parcel constructor.
        parcel.writeTypedList(quickOperationItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<NewOrderBean> {
        override fun createFromParcel(parcel: android.os.Parcel): NewOrderBean {
            return NewOrderBean(parcel)
        }

        /**
         * Array slots start null; the caller fills them.
         */
        override fun newArray(size: Int): Array<NewOrderBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
