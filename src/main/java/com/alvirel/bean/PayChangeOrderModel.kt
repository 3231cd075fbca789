/*
 * Request model for an order payment that carries the order id, amount, pay type and enterprise
 * id. `buildRequestBody` passes those four values, in fixed order, to a `RequestBodyBuilder`
 * created with "2134". The class is also `Parcelable`, but only `orderId` crosses a `Parcel`;
 * after unparceling, the other three fields hold their defaults ("" and 0).
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

class PayChangeOrderModel() : BaseRequestBean(), Parcelable {

    /**
     * 订单id
     */
    @SerializedName("orderID")
    var orderId: String? = "0"

    /**
     *需要支付的金额
     */
    @SerializedName("needPayMoney")
    var needPayMoney: String? = ""
        set(value) {
            field = value
        }

    /**
     * 需要使用的支付方式
     */
    @SerializedName("netPayType")
    var netPayType: Int = 0

    /**
     * 商户id
     */
    @SerializedName("enterpriseID")
    var enterpriseId: Int = 0

    /**
     * The four values are added in a fixed order, so reordering these calls changes the request
     * body.
     */
    override fun buildRequestBody(): String {
        return RequestBodyBuilder("2134").apply {
            add(orderId)
            add(needPayMoney)
            add(netPayType)
            add(enterpriseId)
        }.toString()
     }

    /**
     * Only `orderId` is written, and the constructor below reads exactly one string, which keeps
     * both sides in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
    }

    protected constructor(`in`: Parcel) : this() {
        orderId = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayChangeOrderModel> {
        override fun createFromParcel(source: Parcel): PayChangeOrderModel? {
            return PayChangeOrderModel(source)
        }

        override fun newArray(size: Int): Array<PayChangeOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
