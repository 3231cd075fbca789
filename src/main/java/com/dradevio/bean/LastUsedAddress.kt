/*
 * Records an address with city, place name, coordinates and contact details, plus two integer
 * counters, and moves it through a Parcel. The ten fields go out as two ints followed by eight
 * strings, and the Parcel constructor reads them back in the same order. CREATOR is what Android
 * calls to rebuild an instance.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class LastUsedAddress() : Parcelable {
    var sourceType = 0
    var useCount = 0
    var cityCode: String? = ""
    var cityName: String? = ""
    var detailAddress: String? = ""
    var poiName: String? = ""
    /**
     * Coordinates are kept as strings, so any numeric use must parse them and handle the empty
     * default.
     */
    var latitude: String? = ""
    var longitude: String? = ""
    var contactPhone: String? = ""
    var contactName: String? = ""
    /**
     * A new field must be added at the same position here and in the Parcel constructor, or every
     * later read returns the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sourceType)
        parcel.writeInt(useCount)
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
        parcel.writeString(detailAddress)
        parcel.writeString(poiName)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(contactPhone)
        parcel.writeString(contactName)

    }

    override fun describeContents(): Int {
        return 0
    }

    class LastUsedAddressCreator : Parcelable.Creator<LastUsedAddress> {
        override fun createFromParcel(parcel: Parcel): LastUsedAddress {
            return LastUsedAddress(parcel)

        }

        /**
         * Returns an array of nulls of the requested size, which Android then fills.
         */
        override fun newArray(size: Int): Array<LastUsedAddress?> {
            return arrayOfNulls(size)
        }


    }

    constructor(parcel: Parcel) : this() {
        sourceType = parcel.readInt()
        useCount = parcel.readInt()
        cityCode = parcel.readString()
        cityName = parcel.readString()
        detailAddress = parcel.readString()
        poiName = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        contactPhone = parcel.readString()
        contactName = parcel.readString()

    }

    companion object {
        // 静态的Creator接口
        @kotlin.jvm.JvmField
        val CREATOR = LastUsedAddressCreator()
    }
}
