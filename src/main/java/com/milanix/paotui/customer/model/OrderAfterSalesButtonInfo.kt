/*
 * Holds an after-sales button's code, title, jump link, status and hint, and makes it Parcelable
 * through a nested creator exposed as CREATOR.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable

class OrderAfterSalesButtonInfo : Parcelable {

    /**
     * 按钮code
     */
    var buttonCode = 0

    /**
     * 按钮名
     */
    var title: String? = null

    /**
     * 跳转链接
     */
    var jumpUrl: String? = null

    /**
     * 状态
     */
    var status = 0
    var hint: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes a single int and none of the fields. createFromParcel reads that int back and
        // returns a new instance with default field values.
        out.writeInt(1)
    }

    class OrderAfterSalesButtonInfoCreator : Parcelable.Creator<OrderAfterSalesButtonInfo> {
        override fun createFromParcel(`in`: Parcel): OrderAfterSalesButtonInfo {
            `in`.readInt()
            return OrderAfterSalesButtonInfo()
        }

        override fun newArray(size: Int): Array<OrderAfterSalesButtonInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAfterSalesButtonInfo> =
            OrderAfterSalesButtonInfoCreator()
    }
}
