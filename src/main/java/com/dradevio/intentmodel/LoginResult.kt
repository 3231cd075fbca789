package com.dradevio.intentmodel

import android.os.Parcel
import android.os.Parcelable

/**
 * What the automatic sign-in found before the login page opens: the phone and its sms token.
 */
class LoginResult(val phone: String?, val sms: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(sms)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LoginResult> {
        override fun createFromParcel(parcel: Parcel): LoginResult = LoginResult(parcel)

        override fun newArray(size: Int): Array<LoginResult?> = arrayOfNulls(size)
    }
}
