/*
 * Carries an order's start and end points, address text and order attributes between Android
 * components through a Parcel, and adds a few checks built on those fields. writeToParcel and the
 * Parcel constructor keep one fixed field order. Booleans go out as single bytes, and nested
 * objects go through writeParcelable and are read back with their class loader. copyOf builds a
 * new instance field by field from another one.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.util.OrderTypeUtil

class CompleteAddressDataBean() : Parcelable {

    var orderEnter: OrderEnterBean? = null
    var startItem: SearchResultItem? = null
    var endItem: SearchResultItem? = null
    var address: String? = null
    var distance: Int = 0           // 距离
    /**
     * -1 is the value before mode is set, and copyOf leaves it when given null.
     */
    var mode: Int = -1
    var serviceType: Int = 0
    var category: Int = 0
    var status: Int = 0
    var count: Int = 0
    var valid: Boolean = true

    /** 是否可用 */
    val isAvailable: Boolean
        get() = true

    /** 是否固定类型 */
    fun isFixedCategory(): Boolean {
        return category == 1
    }

    /** 类型匹配且状态为1 */
    fun isQualified(): Boolean {
        // The mode check is passed to OrderTypeUtil.matchesMode, and status must also be exactly
        // 1, so status 2 fails even when the mode matches.
        return OrderTypeUtil.matchesMode(mode) && status == 1
    }

    /** 符合条件且地址不是"随意购" */
    fun isSpecialOrder(): Boolean {
        // A null address is not equal to the literal, so a qualified order with no address still
        // counts as special.
        return isQualified() && "随意购" != address
    }

    var timestamp: Long = 0
    var location: AddressLocationBean? = null
    var arrived: Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeInt(serviceType)
        dest.writeInt(category)
        dest.writeInt(status)
        dest.writeInt(distance)
        dest.writeParcelable(orderEnter, flags)
        // Stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(if (valid) 1 else 0)
        dest.writeString(address)
        dest.writeParcelable(startItem, flags)
        dest.writeParcelable(endItem, flags)
        dest.writeInt(count)
        dest.writeParcelable(location, flags)
        dest.writeByte(if (arrived) 1 else 0)
    }

    protected constructor(parcel: Parcel) : this() {
        mode = parcel.readInt()
        serviceType = parcel.readInt()
        category = parcel.readInt()
        status = parcel.readInt()
        distance = parcel.readInt()
        // Reads follow the write order field by field; the class loader lets Parcel find the
        // concrete class of each nested object.
        orderEnter = parcel.readParcelable(OrderEnterBean::class.java.classLoader)
        valid = parcel.readByte() != 0.toByte()
        address = parcel.readString()
        startItem = parcel.readParcelable(SearchResultItem::class.java.classLoader)
        endItem = parcel.readParcelable(SearchResultItem::class.java.classLoader)
        count = parcel.readInt()
        location = parcel.readParcelable(AddressLocationBean::class.java.classLoader)
        arrived = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompleteAddressDataBean> {
            override fun createFromParcel(parcel: Parcel): CompleteAddressDataBean {
                return CompleteAddressDataBean(parcel)
            }

            override fun newArray(size: Int): Array<CompleteAddressDataBean?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun copyOf(origin: CompleteAddressDataBean?): CompleteAddressDataBean {
            val result = CompleteAddressDataBean()
            // With a null origin the result keeps its defaults, such as mode -1 and valid true.
            // Object fields are assigned by reference, so the copy shares startItem, endItem and
            // orderEnter with origin.
            origin?.let {
                result.startItem = it.startItem
                result.endItem = it.endItem
                result.distance = it.distance
                result.status = it.status
                result.address = it.address
                result.orderEnter = it.orderEnter
                result.mode = it.mode
                result.valid = it.valid
                result.category = it.category
                result.serviceType = it.serviceType
                result.count = it.count
                result.timestamp = it.timestamp
            }
            return result
        }
    }
}
