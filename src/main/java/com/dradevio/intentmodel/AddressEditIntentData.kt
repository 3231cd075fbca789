package com.dradevio.intentmodel

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.dradevio.bean.CompleteAddressDataBean
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 地址编辑页的参数：订单的起点和终点、下单类型，以及正在编辑的一端（[sendSubType]：0 起点，
 * 1 终点）。[isFixed] 为 true 时两端都已确定，页面只改正在编辑的一端。
 */
class AddressEditIntentData() : Parcelable {
    var isFixed: Boolean = false
    var startResultItem: SearchResultItem? = null
    var endResultItem: SearchResultItem? = null
    var sendType: Int = -1
    var subSendType: Int = 0
    var sendSubType: Int = 0

    /** The address being edited, with its send type ([CompleteAddressDataBean.mode]) and state. */
    var mode: CompleteAddressDataBean? = null

    /** Where the map stood when the page was opened; null for where the user is. */
    var latLng: LatLng? = null

    /** 1: an address of the user's address book is added or edited (saved on the server). */
    var editType: Int = 0

    /** The address book place of a new address: its sortOrder (1 home, 2 company) and sourceType. */
    var sortOrder: Int = 0
    var sourceType: Int = 0

    /**
     * The shop register page's picker settings: the field being picked (3 the shop address), how the
     * map shows (3) and whether the location is fixed (1). The map page reads none of them, so
     * they are not written to the parcel.
     */
    var dataField: Int = 0
    var showMap: Int = 0
    var locFix: Int = 0

    private var searchItem: SearchResultItem? = null

    /** The address must be completed (contact and details) on the page before it answers. */
    private var needComplete: Boolean = false

    /** The common-address type the address was picked as (1 the start, 2 the end). */
    private var addressType: Int = 0

    fun setNeedComplete(need: Boolean) {
        needComplete = need
    }

    fun isNeedComplete(): Boolean = needComplete

    fun setAddressType(type: Int) {
        addressType = type
    }

    fun getAddressType(): Int = addressType

    /** A freight order (a car type picked): the address pages of the freight side. */
    var isCarOrder: Boolean = false

    /** The freight order's car type (its send type), when [isCarOrder]. */
    var transportType: Int = 0

    /** The address edited; null when a new one is added. */
    fun getSearchItem(): SearchResultItem? = searchItem

    fun setSearchItem(item: SearchResultItem?) {
        searchItem = item
    }

    constructor(parcel: Parcel) : this() {
        isFixed = parcel.readInt() == 1
        startResultItem = parcel.readParcelable(SearchResultItem::class.java.classLoader)
        endResultItem = parcel.readParcelable(SearchResultItem::class.java.classLoader)
        sendType = parcel.readInt()
        subSendType = parcel.readInt()
        sendSubType = parcel.readInt()
        mode = parcel.readParcelable(CompleteAddressDataBean::class.java.classLoader)
        latLng = parcel.readParcelable(LatLng::class.java.classLoader)
        editType = parcel.readInt()
        sortOrder = parcel.readInt()
        sourceType = parcel.readInt()
        searchItem = parcel.readParcelable(SearchResultItem::class.java.classLoader)
        needComplete = parcel.readInt() == 1
        addressType = parcel.readInt()
        isCarOrder = parcel.readInt() == 1
        transportType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isFixed) 1 else 0)
        parcel.writeParcelable(startResultItem, flags)
        parcel.writeParcelable(endResultItem, flags)
        parcel.writeInt(sendType)
        parcel.writeInt(subSendType)
        parcel.writeInt(sendSubType)
        parcel.writeParcelable(mode, flags)
        parcel.writeParcelable(latLng, flags)
        parcel.writeInt(editType)
        parcel.writeInt(sortOrder)
        parcel.writeInt(sourceType)
        parcel.writeParcelable(searchItem, flags)
        parcel.writeInt(if (needComplete) 1 else 0)
        parcel.writeInt(addressType)
        parcel.writeInt(if (isCarOrder) 1 else 0)
        parcel.writeInt(transportType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AddressEditIntentData> {
        override fun createFromParcel(parcel: Parcel): AddressEditIntentData = AddressEditIntentData(parcel)

        override fun newArray(size: Int): Array<AddressEditIntentData?> = arrayOfNulls(size)
    }
}
