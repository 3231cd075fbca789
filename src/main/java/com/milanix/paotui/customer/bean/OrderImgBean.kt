/*
 * Holds one order image's URL and caption as a Parcelable. writeToParcel writes the two strings in
 * order, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.milanix.paotui.customer.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单图片实体
 */
class OrderImgBean(
    /**
     * 图片地址
     */
    var imageUrl: String? = "",

    /**
     * 图片说明
     */
    var imageDesc: String? = ""
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. Swapping either side would put
     * the caption into imageUrl.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        imageDesc = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(imageDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderImgBean> {
        override fun createFromParcel(parcel: Parcel): OrderImgBean {
            return OrderImgBean(parcel)
        }

        override fun newArray(size: Int): kotlin.Array<OrderImgBean?> {
            return arrayOfNulls(size)
        }
    }
}
