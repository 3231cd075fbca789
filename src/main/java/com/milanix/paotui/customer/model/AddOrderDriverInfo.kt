/*
 * Carries a driver's or shop's name, phone, car plate, brand, model, level and remark, and passes
 * them between Android components as a Parcelable. Each field has a plain getter and setter. The
 * Parcel constructor and writeToParcel move all seven fields in the same fixed order.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable

class AddOrderDriverInfo() : Parcelable {

    /**
     * 司机姓名/店铺名称
     */
    private var driverName: String? = null

    /**
     * 司机手机
     */
    private var driverPhone: String? = null

    /**
     * 车牌号
     */
    private var plateNumber: String? = null

    /**
     * 车品牌
     */
    private var carBrand: String? = null

    /**
     * 车型号
     */
    private var carModel: String? = null

    /**
     * 等级
     */
    private var driverLevel = 0

    /**
     * 备注
     */
    private var remark: String? = null

    fun getCarBrand(): String? {
        return carBrand
    }

    fun setCarBrand(carBrand: String?) {
        this.carBrand = carBrand
    }

    fun getRemark(): String? {
        return remark
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }

    fun getCarModel(): String? {
        return carModel
    }

    fun setCarModel(carModel: String?) {
        this.carModel = carModel
    }

    fun getPlateNumber(): String? {
        return plateNumber
    }

    fun setPlateNumber(plateNumber: String?) {
        this.plateNumber = plateNumber
    }

    fun getDriverName(): String? {
        return driverName
    }

    fun setDriverName(driverName: String?) {
        this.driverName = driverName
    }

    fun getDriverLevel(): Int {
        return driverLevel
    }

    fun setDriverLevel(driverLevel: Int) {
        this.driverLevel = driverLevel
    }

    fun getDriverPhone(): String? {
        return driverPhone
    }

    fun setDriverPhone(driverPhone: String?) {
        this.driverPhone = driverPhone
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, phone, plate, brand, model, level as
     * an int, then remark. Adding or reordering a field on one side only shifts every later read
     * onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        driverName = parcel.readString()
        driverPhone = parcel.readString()
        plateNumber = parcel.readString()
        carBrand = parcel.readString()
        carModel = parcel.readString()
        driverLevel = parcel.readInt()
        remark = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverName)
        parcel.writeString(driverPhone)
        parcel.writeString(plateNumber)

        parcel.writeString(carBrand)

        parcel.writeString(carModel)
        parcel.writeInt(driverLevel)
        parcel.writeString(remark)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform can find it when unparcelling. newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AddOrderDriverInfo> {
        override fun createFromParcel(parcel: Parcel): AddOrderDriverInfo {
            return AddOrderDriverInfo(parcel)
        }

        override fun newArray(size: Int): Array<AddOrderDriverInfo?> {
            return arrayOfNulls(size)
        }
    }
}
