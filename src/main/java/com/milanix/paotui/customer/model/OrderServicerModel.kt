/*
 * Holds the person serving an order and carries them through a Parcel. The fields are name, avatar
 * URL, phone, rating and current job title, all as nullable strings. OrderModel nests this class
 * with writeParcelable. writeToParcel and the parcel constructor use the same five-field order, so
 * both must change together.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable

class OrderServicerModel : Parcelable {

    /**
     * 负责人名字
     */
    var name: String? = null

    /**
     * 负责人头像URL
     */
    var avatarUrl: String? = null

    /**
     * 负责人电话
     */
    var phone: String? = null

    /**
     * 负责人评分
     */
    var rating: String? = null

    /**
     * 负责人当前状态职位名
     */
    var jobTitle: String? = null

    constructor()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(avatarUrl)
        dest.writeString(phone)
        dest.writeString(rating)
        dest.writeString(jobTitle)
    }

    /**
     * Protected, so code outside the class and its subclasses builds instances from a Parcel
     * through CREATOR.
     */
    protected constructor(parcel: Parcel) {
        name = parcel.readString()
        avatarUrl = parcel.readString()
        phone = parcel.readString()
        rating = parcel.readString()
        jobTitle = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    class OrderServicerModelCreator : Parcelable.Creator<OrderServicerModel> {
        override fun createFromParcel(source: Parcel): OrderServicerModel? {
            return OrderServicerModel(source)
        }

        override fun newArray(size: Int): Array<OrderServicerModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = OrderServicerModelCreator()
    }
}
