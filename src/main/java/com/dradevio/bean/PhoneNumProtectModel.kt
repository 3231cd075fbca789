/*
 * Holds a main and a sub phone number as nullable strings and makes them Parcelable. writeToParcel
 * writes mainPhone and then subPhone, and the parcel constructor reads them back in that same
 * order.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class PhoneNumProtectModel():Parcelable {
	companion object CREATOR : Parcelable.Creator<PhoneNumProtectModel> {
		override fun createFromParcel(parcel: Parcel): PhoneNumProtectModel {
			return PhoneNumProtectModel(parcel)
		}

		override fun newArray(size: Int): Array<PhoneNumProtectModel?> {
			return arrayOfNulls(size)
		}
	}

	var mainPhone: String? = ""

	var subPhone: String? = ""

	constructor(parcel: Parcel) : this() {
		mainPhone = parcel.readString()
		subPhone = parcel.readString()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(mainPhone)
		parcel.writeString(subPhone)
	}

	override fun describeContents(): Int {
		return 0
	}
}
