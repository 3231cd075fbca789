/*
 * Holds an operation value and an operation title, both defaulting to "0", with accessors and
 * Parcel support. writeToParcel emits the value and then the title, and the Parcel constructor
 * reads them back in that order.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class HouseQuickOperationItem() :Parcelable{

    private var operationValue:String?="0"
    private var operationTitle:String?="0"

    fun getOperationTitle():String?{
        return operationTitle
    }
    fun getOperationValue():String?{
        return operationValue
    }


    fun setOperationTitle(title: String?) {
        this.operationTitle = title
    }

    fun setOperationValue(value: String?) {
        this.operationValue = value
    }


    /**
     * Both strings are nullable in the parcel, so a null set through a setter comes back as null,
     * not as "0".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operationValue)
        parcel.writeString(operationTitle)

    }

    override fun describeContents(): Int {
        return 0
    }

    class HouseQuickOperationItemCreator : Parcelable.Creator<HouseQuickOperationItem> {
        override fun createFromParcel(parcel: Parcel): HouseQuickOperationItem {
            return HouseQuickOperationItem(parcel)

        }

        override fun newArray(size: Int): Array<HouseQuickOperationItem?> {
            return arrayOfNulls(size)
        }


    }

    /**
     * Delegating to the no-arg constructor sets the defaults first, and the parcel values then
     * overwrite them.
     */
    constructor(parcel:Parcel) : this(){
        operationValue= parcel.readString()
        operationTitle= parcel.readString()

    }

    /**
     * JvmField makes CREATOR a static field, which Android finds by that exact name.
     */
    companion object {
        // 静态的Creator接口
        @kotlin.jvm.JvmField val CREATOR = HouseQuickOperationItemCreator()
    }
}
