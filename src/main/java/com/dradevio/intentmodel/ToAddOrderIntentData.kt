/*
 * Carries the inputs for starting an add-order screen across an Android Intent or Bundle as a
 * Parcelable. The primary constructor holds the order settings with their defaults. writeToParcel
 * flattens them into a Parcel, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read values back in exactly the order they were written. transport and businessType
 * are never written, so a round trip drops them.
 */
package com.dradevio.intentmodel

import android.os.Parcel
import android.os.Parcelable
import com.alvirel.bean.HomeQuickBean
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.OrderEnterBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.bean.HouseQuickOperationItem
import com.dradevio.freight.bean.FreightTransport

/**
 * Because this is a data class, equals, hashCode, copy and toString cover only these constructor
 * properties, so businessType is ignored by them and copy() resets it to 0.
 */
data class ToAddOrderIntentData(
    // 订单类型
    var sendType: Int = -1,
    // 子订单类型
    var subSendType: Int = 0,
    var transport: FreightTransport? = null,
    var isCarOrder: Int = 0,
    var ShopList: ArrayList<SearchResultItem>? = null,
    var userNote: String? = "",
    // 发单活动场景
    var activitySceneCode: String? = "0",
    // 商品金额
    var goodsMoney: String? = "0",
    // 订单号（生鲜）
    var freshGoodsOrderId: String? = "0",
    // 出发地内容
    var startResultItem: SearchResultItem? = null,
    // 目的地内容
    var endResultItem: SearchResultItem? = null,
    // 搜索的内容
    var searchResultItem: SearchResultItem? = null,
    // 订单详情信息
    var newOrderBean: NewOrderBean? = null,
    // 页面title
    var title: String? = "",
    var proportion: Float = 1f,
    var TopContent: String? = "",
    var NoteContent: String? = "",
    // 司机电话
    var driverMobile: String? = "",
    var activityId: String? = null,
    var QuickOperationID: String? = "0",
    var QuickOperationsSubId: String? = "0",
    var driverRelation: Int = 0,
    var orderEnterBean: OrderEnterBean? = null,
    var homeQuickBean: HomeQuickBean? = null,
    var houseKeepingID: Int = 0,
    var operateType: Int = 0,
    var houseQuickOperationItems: ArrayList<HouseQuickOperationItem>? = null,
    // 商品的内容
    var goodsList: String? = "",
    // 场景ID
    var sceneId: Long = 0L,
    // 热门信息
    var hotShopInfo: String? = ""
) : Parcelable {
    // The business of the entry the order was started from; not parcelled, like transport.
    var businessType: Int = 0

    // transport is not parcelled and always comes back as null
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        null,
        parcel.readInt(),
        parcel.createTypedArrayList(SearchResultItem.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<SearchResultItem>(SearchResultItem::class.java.classLoader),
        parcel.readParcelable<SearchResultItem>(SearchResultItem::class.java.classLoader),
        parcel.readParcelable<SearchResultItem>(SearchResultItem::class.java.classLoader),
        parcel.readParcelable<NewOrderBean>(NewOrderBean::class.java.classLoader),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable<OrderEnterBean>(OrderEnterBean::class.java.classLoader),
        parcel.readParcelable<HomeQuickBean>(HomeQuickBean::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(HouseQuickOperationItem.CREATOR),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()
    )


    /**
     * Writes every constructor property except transport, in the same sequence the Parcel
     * constructor reads them. Adding, removing or reordering a field here without the same change
     * there shifts every later read onto the wrong value. Example: sendType 2, subSendType 1,
     * transport set and businessType 5 come back as 2, 1, null and 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
        with(parcel) {
            writeInt(sendType)
            writeInt(subSendType)
            writeInt(isCarOrder)
            // A null list is written as a -1 length marker, which createTypedArrayList turns back
            // into null rather than an empty list.
            writeTypedList(ShopList)
            // Null strings round-trip as null, so the "" and "0" defaults apply only to instances
            // built in code, not to unparcelled ones whose value was null.
            writeString(userNote)
            writeString(activitySceneCode)
            writeString(goodsMoney)
            writeString(freshGoodsOrderId)
            // A null item writes a null class name and reads back as null; flags are passed on so
            // nested items see the same write context.
            writeParcelable(startResultItem, flags)
            writeParcelable(endResultItem, flags)
            writeParcelable(searchResultItem, flags)
            writeParcelable(newOrderBean, flags)
            writeString(title)
            writeFloat(proportion)
            writeString(TopContent)
            writeString(NoteContent)
            writeString(driverMobile)
            writeString(activityId)
            writeString(QuickOperationID)
            writeString(QuickOperationsSubId)
            writeInt(driverRelation)
            writeParcelable(orderEnterBean, flags)
            writeParcelable(homeQuickBean, flags)
            writeInt(houseKeepingID)
            writeInt(operateType)
            writeTypedList(houseQuickOperationItems)
            writeString(goodsList)
            writeLong(sceneId)
            writeString(hotShopInfo)
        }

    /**
     * Zero reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ToAddOrderIntentData> {
        override fun createFromParcel(parcel: Parcel): ToAddOrderIntentData {
            return ToAddOrderIntentData(parcel)
        }

        /**
         * The caller fills the array; its entries start as null.
         */
        override fun newArray(size: Int): Array<ToAddOrderIntentData?> {
            return arrayOfNulls(size)
        }
    }

}
