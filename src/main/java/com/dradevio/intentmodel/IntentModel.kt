/*
 * Carries the values a screen is opened with through an Intent as one Parcelable: feedback and
 * order fields, login and bind fields, real-name fields and order-pricing fields, each with a
 * getter and a setter. The parcel constructor reads the 24 values in exactly the order
 * writeToParcel writes them. Adding, removing or moving a field therefore means changing both in
 * step, or every later value is read from the wrong slot.
 */
package com.dradevio.intentmodel

import android.os.Parcel
import android.os.Parcelable
import com.alvirel.share.ShareAuthInfo
import com.dramenia.model.FeedBackMoreProModel

/**
 * What the feedback, order and account screens are opened with: the order, the feedback subject and
 * the city it concerns, or the phone, code and third-party sign-in of the login pages. Unset texts
 * are null; the score starts at "2" like the feedback pages'.
 */
class IntentModel() : Parcelable {
    /**
     * Null until set; writeString and readString carry a null string through the parcel as null.
     */
    private var orderId: String? = null
    private var orderCode: String? = null
    private var opinionSubject: String? = null
    private var subjectId: String? = null
    private var subjectTitle: String? = null
    /**
     * Only objects built by the no-argument constructor start at "2"; the parcel constructor
     * replaces it with the written value, null included.
     */
    private var problemScore: String? = "2"
    private var cityName: String? = null
    /**
     * 0 until set; unlike the text fields, it cannot be null.
     */
    private var cityId: Int = 0
    private var moreProModel: FeedBackMoreProModel? = null
    /**
     * Written with writeTypedList and read back with createTypedArrayList, which turns a null list
     * back into null rather than an empty one.
     */
    private var subSubjects: ArrayList<FeedBackMoreProModel>? = null

    /** The sign-in and bind pages: the phone, the code checked, the third-party sign-in and the page type. */
    @set:JvmName("phoneValue")
    var phone: String? = null
    @set:JvmName("typeValue")
    var type: Int = 0
    var code: String? = null
    var openId: String? = null
    /**
     * Read back with the class loader of ShareAuthInfo, so its concrete class can be found when
     * the parcel is unpacked.
     */
    var authInfo: ShareAuthInfo? = null

    /** The real-name page: the certification state (1 certified), the name and the ID number. */
    @set:JvmName("certificationStatusValue")
    var certificationStatus: Int = -1
    @set:JvmName("realNameValue")
    var realName: String? = null
    @set:JvmName("idNumberValue")
    var idNumber: String? = null

    /**
     * These explicit setters give Java callers the plain setPhone, setType and similar names,
     * while the Kotlin properties stay public.
     */
    fun setPhone(phone: String?) { this.phone = phone }
    fun setType(type: Int) { this.type = type }
    fun setCertificationStatus(status: Int) { this.certificationStatus = status }
    fun setRealName(realName: String?) { this.realName = realName }
    fun setIdNumber(idNumber: String?) { this.idNumber = idNumber }
    /** The order being priced, for the coupons that fit it: its money, price token, kind, business and user. */
    private var orderMoney: String? = null
    private var priceToken: String? = null
    private var orderType: Int = 0
    private var businessType: Int = 0
    private var userId: String? = null
    /** The end of the order an address page is opened for (the map pick's address type). */
    private var addressType: Int = 0

    /**
     * Reads in writeToParcel's order; each read takes the next slot, so one missing read shifts
     * every field after it.
     */
    constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        orderCode = parcel.readString()
        opinionSubject = parcel.readString()
        subjectId = parcel.readString()
        subjectTitle = parcel.readString()
        problemScore = parcel.readString()
        cityName = parcel.readString()
        cityId = parcel.readInt()
        moreProModel = parcel.readParcelable(FeedBackMoreProModel::class.java.classLoader)
        subSubjects = parcel.createTypedArrayList(FeedBackMoreProModel.CREATOR)
        phone = parcel.readString()
        type = parcel.readInt()
        code = parcel.readString()
        openId = parcel.readString()
        authInfo = parcel.readParcelable(ShareAuthInfo::class.java.classLoader)
        certificationStatus = parcel.readInt()
        realName = parcel.readString()
        idNumber = parcel.readString()
        orderMoney = parcel.readString()
        priceToken = parcel.readString()
        orderType = parcel.readInt()
        businessType = parcel.readInt()
        userId = parcel.readString()
        addressType = parcel.readInt()
    }

    fun getOrderId(): String? = orderId
    fun setOrderId(orderId: String?) { this.orderId = orderId }

    fun getOrderCode(): String? = orderCode
    fun setOrderCode(orderCode: String?) { this.orderCode = orderCode }

    fun getOpinionSubject(): String? = opinionSubject
    fun setOpinionSubject(opinionSubject: String?) { this.opinionSubject = opinionSubject }

    fun getSubjectId(): String? = subjectId
    fun setSubjectId(subjectId: String?) { this.subjectId = subjectId }

    fun getSubjectTitle(): String? = subjectTitle
    fun setSubjectTitle(subjectTitle: String?) { this.subjectTitle = subjectTitle }

    fun getProblemScore(): String? = problemScore
    fun setProblemScore(problemScore: String?) { this.problemScore = problemScore }

    fun getCityName(): String? = cityName
    fun setCityName(cityName: String?) { this.cityName = cityName }

    fun getCityId(): Int = cityId
    fun setCityId(cityId: Int) { this.cityId = cityId }

    fun getMoreProModel(): FeedBackMoreProModel? = moreProModel
    fun setMoreProModel(moreProModel: FeedBackMoreProModel?) { this.moreProModel = moreProModel }

    /**
     * Hands out the held list itself, not a copy, so a caller's changes show in this model.
     */
    fun getSubSubjects(): ArrayList<FeedBackMoreProModel>? = subSubjects
    fun setSubSubjects(subSubjects: ArrayList<FeedBackMoreProModel>?) { this.subSubjects = subSubjects }

    fun getOrderMoney(): String? = orderMoney
    fun setOrderMoney(orderMoney: String?) { this.orderMoney = orderMoney }

    fun getPriceToken(): String? = priceToken
    fun setPriceToken(priceToken: String?) { this.priceToken = priceToken }

    fun getOrderType(): Int = orderType
    fun setOrderType(orderType: Int) { this.orderType = orderType }

    fun getBusinessType(): Int = businessType
    fun setBusinessType(businessType: Int) { this.businessType = businessType }

    fun getUserId(): String? = userId
    fun setUserId(userId: String?) { this.userId = userId }
    fun getAddressType(): Int = addressType
    fun setAddressType(addressType: Int) { this.addressType = addressType }

    /**
     * Writes strings and ints directly and the two Parcelable fields with writeParcelable, which
     * also records their class, so a null can be written there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(orderCode)
        parcel.writeString(opinionSubject)
        parcel.writeString(subjectId)
        parcel.writeString(subjectTitle)
        parcel.writeString(problemScore)
        parcel.writeString(cityName)
        parcel.writeInt(cityId)
        parcel.writeParcelable(moreProModel, flags)
        parcel.writeTypedList(subSubjects)
        parcel.writeString(phone)
        parcel.writeInt(type)
        parcel.writeString(code)
        parcel.writeString(openId)
        parcel.writeParcelable(authInfo, flags)
        parcel.writeInt(certificationStatus)
        parcel.writeString(realName)
        parcel.writeString(idNumber)
        parcel.writeString(orderMoney)
        parcel.writeString(priceToken)
        parcel.writeInt(orderType)
        parcel.writeInt(businessType)
        parcel.writeString(userId)
        // addressType is the last slot; a new field goes after it here and after its read at the
        // end of the parcel constructor.
        parcel.writeInt(addressType)
    }

    /**
     * 0: none of the written values is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * framework looks up to rebuild an IntentModel from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<IntentModel> {
        override fun createFromParcel(parcel: Parcel): IntentModel = IntentModel(parcel)

        override fun newArray(size: Int): Array<IntentModel?> = arrayOfNulls(size)
    }
}
