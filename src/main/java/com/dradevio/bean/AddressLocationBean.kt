/*
 * Describes a chosen place: its address text, place name, Baidu LatLng position and city
 * identifiers, all as one Parcelable. The six values go into the parcel in a fixed order that the
 * reading constructor mirrors, and the nested LatLng goes in as its own Parcelable.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.model.LatLng

class AddressLocationBean() : Parcelable {
    var address: String? = ""
    var name: String? = ""
    var latLng: LatLng? = null;

    /** The place's city: its id, code and name (the freight pages open near a city). */
    var cityId: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""


    protected constructor(parcel: Parcel) : this() {
        address = parcel.readString()
        name = parcel.readString()
        // Uses LatLng's class loader so the nested Parcelable class can be found while reading.
        // This read sits between name and cityId, the same slot that writeToParcel writes it in.
        latLng = parcel.readParcelable(LatLng::class.java.classLoader)
        cityId = parcel.readString()
        cityCode = parcel.readString()
        cityName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(name)
        // writeParcelable also handles a null latLng, which readParcelable then returns as null.
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(cityId)
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressLocationBean> {
        override fun createFromParcel(parcel: Parcel): AddressLocationBean? {
            return AddressLocationBean(parcel)
        }

        override fun newArray(size: Int): Array<AddressLocationBean?> {
            return arrayOfNulls(size)
        }
    }
}
