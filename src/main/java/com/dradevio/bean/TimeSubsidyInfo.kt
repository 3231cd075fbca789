/*
 * Holds a subsidy amount with title, description and tip texts as a Parcelable, unparceled through
 * CREATOR and the parcel constructor.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class TimeSubsidyInfo(): Parcelable {


	companion object CREATOR : Parcelable.Creator<TimeSubsidyInfo> {
		override fun createFromParcel(parcel: Parcel): TimeSubsidyInfo {
			return TimeSubsidyInfo(parcel)
		}

		override fun newArray(size: Int): Array<TimeSubsidyInfo?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * subsidy_amount
	 */
    var subsidyAmount: Double? = 0.0

	/**
	 * subsidy_title
	 */
    var subsidyTitle: String? = ""

	/**
	 * subsidy_desc
	 */
    var subsidyDesc: String? = ""

	/**
	 * subsidy_tip
	 */
    var subsidyTip: String? = ""

	constructor(parcel: Parcel) : this() {
		subsidyAmount = parcel.readDouble()
		subsidyTitle = parcel.readString()
		subsidyDesc = parcel.readString()
		subsidyTip = parcel.readString()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A null amount is written as 0.0, so after a round trip through a parcel it reads back as
		// 0.0 rather than null. The constructor's readDouble relies on a double always being
		// present at this position.
		parcel.writeDouble(subsidyAmount ?: 0.0)
		parcel.writeString(subsidyTitle)
		parcel.writeString(subsidyDesc)
		parcel.writeString(subsidyTip)
	}

	override fun describeContents(): Int {
		return 0
	}
}
