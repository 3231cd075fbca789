/*
 * Holds an order's number, status code and remark as public JVM fields with matching getters and
 * setters, and is open so other order models can extend it. The Parcel constructor reads orderNo
 * and then orderStatus, the same order in which writeToParcel writes them.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单基本信息
 */
open class BaseOrderModel() : Parcelable {

    /**
     * 订单号
     */
    @JvmField
    var orderNo: String? = null
    /**
     * 订单状态
     */
    @JvmField
    var orderStatus = 0
    /**
     * 取消原因
     */
    @JvmField
    var remark: String? = null

    fun getOrderNo(): String? {
        return orderNo
    }

    fun getOrderStatus(): Int {
        return orderStatus
    }

    fun getRemark(): String? {
        return remark
    }

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    fun setOrderStatus(orderStatus: Int) {
        this.orderStatus = orderStatus
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }

    constructor(parcel: Parcel) : this() {
        orderNo = parcel.readString()
        orderStatus = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeInt(orderStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel always builds a plain BaseOrderModel, even when a subclass was written.
     */
    companion object CREATOR : Parcelable.Creator<BaseOrderModel> {
        override fun createFromParcel(parcel: Parcel): BaseOrderModel {
            return BaseOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
