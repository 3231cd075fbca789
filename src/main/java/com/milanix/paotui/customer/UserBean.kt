/*
 * Parcelable holder for a user's profile fields plus a nested MineUPlusBean. writeToParcel writes
 * the fields in a fixed order and the protected Parcel constructor reads them back in that same
 * order and with the same types; CREATOR rebuilds instances through that constructor. An instance
 * made with the no-arg constructor starts with empty strings, gender "0", zero numbers and null
 * address, region, company and plus fields.
 */
package com.milanix.paotui.customer

import android.os.Parcel
import android.os.Parcelable
import com.dradevio.bean.MineUPlusBean

/**
 * 用户信息
 */
class UserBean() : Parcelable {
    /**
     * 用户ID
     */
    var userId: String? = ""
    /**
     * 昵称
     */
    var nickname: String? = ""
    /**
     * 手机号码
     */
    var mobile: String? = ""

    /**
     * 性别
     */
    var gender: String? = "0"

    /**
     * 审核等级
     */
    var level = 0

    /**
     * 邮箱
     */
    var email: String? = ""

    var score = 0

    /**
     * 地址
     */
    var address: String? = null

    /**
     * vip等级
     */
    var vipLevel = 0

    var city: String? = null

    /**
     * 省
     */
    var province: String? = null

    /**
     * 区
     */
    var district: String? = null

    /**
     * 街道
     */
    var street: String? = null

    /**
     * 公司
     */
    var company: String? = null

    /**
     * 部门
     */
    var department: String? = null

    /**
     * 积分
     */
    var points = 0

    /**
     * 等级
     */
    var rank = 0

    /**
     * 签名
     */
    var signature: String? = null

    /**
     * 备注名
     */
    var remark: String? = null

    /**
     * plus会员信息
     */
    var plusInfo: MineUPlusBean? = null

    /**
     * readString can return null, which replaces the empty-string defaults. city is read before
     * vipLevel to match the write order, even though the fields are declared the other way round.
     */
    protected constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        nickname = parcel.readString()
        mobile = parcel.readString()
        gender = parcel.readString()
        level = parcel.readInt()
        email = parcel.readString()
        score = parcel.readInt()
        address = parcel.readString()
        city = parcel.readString()
        vipLevel = parcel.readInt()
        province = parcel.readString()
        district = parcel.readString()
        street = parcel.readString()
        company = parcel.readString()
        department = parcel.readString()
        points = parcel.readInt()
        rank = parcel.readInt()
        signature = parcel.readString()
        remark = parcel.readString()
        // The MineUPlusBean class loader is passed so the nested Parcelable can be instantiated; a
        // null plusInfo reads back as null.
        plusInfo =
            parcel.readParcelable(MineUPlusBean::class.java.classLoader)
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor, or every
     * later read is misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickname)
        parcel.writeString(mobile)
        parcel.writeString(gender)
        parcel.writeInt(level)
        parcel.writeString(email)
        parcel.writeInt(score)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeInt(vipLevel)
        parcel.writeString(province)
        parcel.writeString(district)
        parcel.writeString(street)
        parcel.writeString(company)
        parcel.writeString(department)
        parcel.writeInt(points)
        parcel.writeInt(rank)
        parcel.writeString(signature)
        parcel.writeString(remark)
        parcel.writeParcelable(plusInfo, flags)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives UserBean the static CREATOR field that Android's Parcel
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<UserBean> {
        override fun createFromParcel(parcel: Parcel): UserBean {
            return UserBean(parcel)
        }

        /**
         * The array starts with every slot null, one for each of the size elements.
         */
        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }
    }
}
