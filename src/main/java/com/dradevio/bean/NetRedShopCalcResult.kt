/*
 * Holds a shop order's price calculation result and carries it between Android components as a
 * Parcelable. It covers amounts, a price breakdown list, a coupon id, a goods count and display
 * texts. The parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * CREATOR routes unparceling through that constructor.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.req.PriceInfoItem

class NetRedShopCalcResult():Parcelable {

    /**
     * royalty_price
     */
    var netPrice: Double = 0.0

    /**
     * red_packet_amount
     */
    var redPacketAmount: String = "0"

    var shopPrice: Double = 0.0

    var shopName: String? = ""

    /**
     * price_info_list
     */
    var priceInfoList: List<PriceInfoItem>? = null

    /**
     * coupons_id
     */
    var couponId: String? = "0"

    /**
     * count
     */
    var goodsCount: Int = 0

    /**
     * pay_total
     */
    var payTotal: String = "0"

    /**
     * share_info
     */
    var shareText: String = ""

    /**
     * pay_orders_tips
     */
    var tipText: String = ""

    /**
     * red_packet_msg
     */
    var ruleText: String = ""

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, so each read must stay at the
     * same position as its write. Non-null strings fall back to their defaults when the parcel
     * holds null, while shopName and couponId may come back as null.
     */
    constructor(parcel: Parcel): this() {
        netPrice = parcel.readDouble()
        redPacketAmount = parcel.readString() ?: "0"
        shopPrice = parcel.readDouble()
        shopName = parcel.readString()
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        priceInfoList = parcel.createTypedArrayList(PriceInfoItem.CREATOR)
        couponId = parcel.readString()
        goodsCount = parcel.readInt()
        payTotal = parcel.readString() ?: "0"
        shareText = parcel.readString() ?: ""
        tipText = parcel.readString() ?: ""
        ruleText = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(netPrice)
        parcel.writeString(redPacketAmount)
        parcel.writeDouble(shopPrice)
        parcel.writeString(shopName)
        parcel.writeTypedList(priceInfoList)
        parcel.writeString(couponId)
        parcel.writeInt(goodsCount)
        parcel.writeString(payTotal)
        parcel.writeString(shareText)
        parcel.writeString(tipText)
        parcel.writeString(ruleText)
    }

    companion object CREATOR : Parcelable.Creator<NetRedShopCalcResult> {
        override fun createFromParcel(parcel: Parcel): NetRedShopCalcResult {
            return NetRedShopCalcResult(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<NetRedShopCalcResult?> {
            return arrayOfNulls(size)
        }
    }
}
