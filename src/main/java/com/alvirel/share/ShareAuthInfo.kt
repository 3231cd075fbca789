package com.alvirel.share

import android.os.Parcel
import android.os.Parcelable

/**
 * What a third-party sign-in (WeChat: type 0, QQ: type 2) handed back: the account's ids, the
 * user's name and picture, and the access token. Passed between the bind pages as the "AuthInfo"
 * extra.
 */
class ShareAuthInfo(
    val type: Int,
    private val openId: String?,
    private val unionId: String?,
    private val nickName: String?,
    private val headImage: String?,
    private val accessToken: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    fun authType(): Int = type

    fun openId(): String? = openId

    fun unionId(): String? = unionId

    fun nickName(): String? = nickName

    fun headImage(): String? = headImage

    fun accessToken(): String? = accessToken

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(openId)
        parcel.writeString(unionId)
        parcel.writeString(nickName)
        parcel.writeString(headImage)
        parcel.writeString(accessToken)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShareAuthInfo> {
        override fun createFromParcel(parcel: Parcel): ShareAuthInfo = ShareAuthInfo(parcel)

        override fun newArray(size: Int): Array<ShareAuthInfo?> = arrayOfNulls(size)
    }
}
