/*
 * Holds one coupon's display and rule data, such as name, id, status, amount, limits, dates, notes
 * and titles, plus the selected, available and used flags. It passes this data between Android
 * components as a Parcelable. An instance is filled through its setters, by copying a
 * CouponPacketItem, or by reading a Parcel written by writeToParcel, whose field order the Parcel
 * constructor mirrors. The companion holds the status constants and two static checks that
 * classify a couponStatus value. selected and available are public JVM fields; the other fields go
 * through getters and setters.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.dradevio.bean.CouponPacketItem

/**
 * 优惠券信息
 */
class CouponList() : Parcelable {

    /**
     * 可用优惠券
     */
    @JvmField
    var available = false

    /**
     * 优惠券类型名称
     */
    private var couponName: String? = ""

    /**
     * 优惠券ID
     */
    private var couponId: String? = ""

    /**
     * 优惠券状态
     */
    private var couponStatus = 0

    /**
     * 优惠券金额
     */
    private var amount: String? = ""

    /**
     * 最小使用限制
     */
    private var minUseLimit = 0.0

    /**
     * 到期日期
     */
    private var expireDate: String? = ""

    /**
     * 使用说明
     */
    private var useNote: String? = ""

    /**
     * 优惠券编号
     */
    private var num: String? = ""

    /**
     * 优惠类型 0:不限制 1:立减 2:减%
     */
    private var discountType = 0

    /**
     * 发放类型
     */
    private var sendType = 0

    /**
     * 使用限制区域
     */
    private var limitArea: String? = ""

    /**
     * 优惠信息描述
     */
    private var discountNote: String? = ""

    /**
     * 优惠券标题
     */
    private var couponTitle: String? = ""

    /**
     * 优惠券是否选中
     */
    @JvmField
    var selected = false

    /**
     * 限制类型描述
     */
    private var limitType = 0

    /**
     * 优惠券描述
     */
    private var couponDesc: String? = ""

    /**
     * 优惠券即将到期天数
     */
    private var toExpireDays = 0

    /**
     * 限制使用距离
     */
    private var useDistanceNote: String? = ""

    /**
     * 优惠券副标题
     */
    private var couponSubTitle: String? = ""


    /**
     * 已使用的优惠券
     */
    private var used = false

    fun setCouponTitle(couponTitle: String?) {
        this.couponTitle = couponTitle
    }

    fun setCouponDesc(couponDesc: String?) {
        this.couponDesc = couponDesc
    }

    fun setDiscountNote(discountNote: String?) {
        this.discountNote = discountNote
    }

    fun setDiscountType(discountType: Int) {
        this.discountType = discountType
    }

    fun setExpireDate(expireDate: String?) {
        this.expireDate = expireDate
    }

    fun setUsed(used: Boolean) {
        this.used = used
    }

    fun setLimitArea(limitArea: String?) {
        this.limitArea = limitArea
    }

    fun setMinUseLimit(minUseLimit: Double) {
        this.minUseLimit = minUseLimit
    }

    fun setNum(num: String?) {
        this.num = num
    }

    fun setSendType(sendType: Int) {
        this.sendType = sendType
    }

    fun setLimitType(limitType: Int) {
        this.limitType = limitType
    }

    fun setToExpireDays(toExpireDays: Int) {
        this.toExpireDays = toExpireDays
    }

    fun setUseDistanceNote(useDistanceNote: String?) {
        this.useDistanceNote = useDistanceNote
    }

    fun setUseNote(useNote: String?) {
        this.useNote = useNote
    }

    fun getAmount(): String? {
        return amount
    }

    fun getCouponId(): String? {
        return couponId
    }

    fun getCouponName(): String? {
        return couponName
    }

    fun getCouponStatus(): Int {
        return couponStatus
    }

    fun getCouponSubTitle(): String? {
        return couponSubTitle
    }

    fun getCouponTitle(): String? {
        return couponTitle
    }

    fun getCouponDesc(): String? {
        return couponDesc
    }

    fun getDiscountNote(): String? {
        return discountNote
    }

    fun getDiscountType(): Int {
        return discountType
    }

    fun getExpireDate(): String? {
        return expireDate
    }

    fun getLimitArea(): String? {
        return limitArea
    }

    fun getMinUseLimit(): Double {
        return minUseLimit
    }

    fun getNum(): String? {
        return num
    }

    fun getSendType(): Int {
        return sendType
    }

    fun getLimitType(): Int {
        return limitType
    }

    fun getToExpireDays(): Int {
        return toExpireDays
    }

    fun getUseDistanceNote(): String? {
        return useDistanceNote
    }

    fun getUseNote(): String? {
        return useNote
    }

    /**
     * Uses an is prefix instead of get. The flag is set by setUsed and cleared by the
     * CouponPacketItem constructor.
     */
    fun isUsed(): Boolean {
        return used
    }

    fun setAmount(amount: String?) {
        this.amount = amount
    }

    fun setCouponId(couponId: String?) {
        this.couponId = couponId
    }

    fun setCouponName(couponName: String?) {
        this.couponName = couponName
    }

    fun setCouponStatus(couponStatus: Int) {
        this.couponStatus = couponStatus
    }

    fun setCouponSubTitle(couponSubTitle: String?) {
        this.couponSubTitle = couponSubTitle
    }

    /**
     * Copies values from a CouponPacketItem field by field under the pairings shown, and resets
     * toExpireDays to 0 and used to false. couponId, minUseLimit, sendType, limitType and
     * available are not assigned here, so they keep their defaults of "", 0.0, 0, 0 and false.
     */
    constructor(currentCouponList: CouponPacketItem) : this() {
        couponStatus = currentCouponList
            .priority
        discountType = currentCouponList.count
        couponDesc = currentCouponList.couponCode
        amount = currentCouponList.amount

        couponName = currentCouponList.couponId
        couponTitle = currentCouponList.tag

        num = currentCouponList.validDate
        expireDate = currentCouponList
            .couponType
        toExpireDays = 0
        used = false
        limitArea = currentCouponList
            .shopName
        discountNote = currentCouponList.cityName
        useNote = currentCouponList.useRule
        selected = currentCouponList.isSelected
        useDistanceNote = currentCouponList.ruleText
        couponSubTitle = currentCouponList.remark
    }

    /**
     * Reads the 21 values in exactly the order writeToParcel writes them. The three booleans come
     * back from single bytes, where any non-zero byte means true. Changing the order on one side
     * without the other misreads every later field.
     */
    protected constructor(parcel: Parcel) : this() {
        couponName = parcel.readString()
        couponId = parcel.readString()
        couponStatus = parcel.readInt()
        amount = parcel.readString()
        minUseLimit = parcel.readDouble()
        expireDate = parcel.readString()
        useNote = parcel.readString()
        num = parcel.readString()
        discountType = parcel.readInt()
        sendType = parcel.readInt()
        limitArea = parcel.readString()
        discountNote = parcel.readString()
        couponTitle = parcel.readString()
        selected = parcel.readByte().toInt() != 0
        available = parcel.readByte().toInt() != 0
        used = parcel.readByte().toInt() != 0
        limitType = parcel.readInt()
        couponDesc = parcel.readString()
        toExpireDays = parcel.readInt()
        useDistanceNote = parcel.readString()
        couponSubTitle = parcel.readString()
    }

    /**
     * Lists most fields for logging; available, used, limitType and couponDesc are not included.
     */
    override fun toString(): String {
        return "CouponList [" + "CouponName=" + couponName + ", " + "CouponID=" + couponId + ", " + "CouponStatus=" + couponStatus + ", " + "Amount=" + amount + ", " + "MinUseLimit=" + minUseLimit + ", " + "ExpireDate=" + expireDate + ", UseNote=" + useNote + ", " + "Num=" + num + ", " + "DiscountType=" + discountType + ", " + "SendType=" + sendType + ", " + "limitArea=" + limitArea + ", " + "DiscountNote=" + discountNote + ", " + "CouponTitle=" + couponTitle + ", " + "is_selected=" + selected + ", " + "ToExpire=" + toExpireDays + ", " + "UseDistanceNote=" + useDistanceNote + ", " + "CouponSubTitle=" + couponSubTitle + "]"
    }

    /**
     * Writes each boolean as one byte, 1 for true and 0 for false. For example, selected = true
     * writes 1, which the Parcel constructor reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(couponName)
        dest.writeString(couponId)
        dest.writeInt(couponStatus)
        dest.writeString(amount)
        dest.writeDouble(minUseLimit)
        dest.writeString(expireDate)
        dest.writeString(useNote)
        dest.writeString(num)
        dest.writeInt(discountType)
        dest.writeInt(sendType)
        dest.writeString(limitArea)
        dest.writeString(discountNote)
        dest.writeString(couponTitle)
        dest.writeByte((if (selected) 1 else 0).toByte())
        dest.writeByte((if (available) 1 else 0).toByte())
        dest.writeByte((if (used) 1 else 0).toByte())
        dest.writeInt(limitType)
        dest.writeString(couponDesc)
        dest.writeInt(toExpireDays)
        dest.writeString(useDistanceNote)
        dest.writeString(couponSubTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform uses it to rebuild coupons from a Parcel. It also holds the
     * status constants that couponStatus is compared against.
     */
    companion object CREATOR : Parcelable.Creator<CouponList> {

        /**
         * 优惠券不可用
         */
        const val STATUS_NONE = 0

        /**
         * 优惠券不可用
         */
        const val STATUS_UNUSABLE = -1

        /**
         * 优惠券可用
         */
        const val STATUS_USABLE = 1

        /**
         * 优惠券已过期
         */
        const val STATUS_EXPIRED = -2

        /**
         * Always returns a new non-null instance, even though the return type is nullable.
         */
        override fun createFromParcel(parcel: Parcel): CouponList? {
            return CouponList(parcel)
        }

        override fun newArray(size: Int): Array<CouponList?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns true for every status except 1. For example, 0, -1 and -2 give true.
         */
        @JvmStatic
        fun isUnavailableStatus(couponStatus: Int): Boolean {
            return couponStatus != STATUS_USABLE
        }

        /**
         * True only for -2, -1 and 1 (expired, unusable and usable). STATUS_NONE (0) and any other
         * value give false. For example, isFinishedStatus(1) is true while isUnavailableStatus(1)
         * is false.
         */
        @JvmStatic
        fun isFinishedStatus(couponStatus: Int): Boolean {
            return couponStatus == STATUS_EXPIRED
                    || couponStatus == STATUS_UNUSABLE
                    || couponStatus == STATUS_USABLE
        }
    }
}
