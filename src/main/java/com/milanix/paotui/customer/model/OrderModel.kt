/*
 * Extends OrderTraceModel with an order's detail-page data: contact and servicer info, refund,
 * evaluation and compensation state, common questions, and ad, charge and shop beans. It also
 * tracks a countdown and a wait time measured from stored clock values. Parceling writes the
 * superclass part first and then these fields, and the parcel constructor reads them in the same
 * order, so a new field must go into both at the same position. The servicer travels as a nested
 * OrderServicerModel parcelable.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.alvirel.bean.ChargeInfo
import com.google.gson.Gson
import com.dradevio.bean.CommonQuestionBean
import com.dradevio.bean.OrderAdInfo
import com.dradevio.bean.ShopBean

class OrderModel : OrderTraceModel {

    var extraInfo: OrderAdInfo? = null

    /**
     * 计费信息
     */
    var chargeInfo: ChargeInfo? = null

    var tipInfo: ShopBean? = null

    /**
     * 常见问题
     */
    var commonQuestions: List<CommonQuestionBean> = ArrayList()

    /**
     * 退款状态2
     */
    var refundStatus2 = -1

    /**
     * 备注4
     */
    var remark4: String? = ""

    /**
     * 倒计时
     */
    var countdownSeconds = 0

    /**
     * 负责人电话
     */
    var contactPhone: String? = null

    /**
     * 当前负责人信息
     */
    var servicer: OrderServicerModel? = null

    /**
     * 取消订单类型
     */
    var cancelType = 0

    /**
     * 评价状态2
     */
    var evaluateStatus2 = 0

    /**
     * 是否为未支付掉单（来自打开详情页的意图）
     */
    var unpaidDropFlag: String? = ""

    /**
     * 赔付类型：1 慢必赔，其他为准时宝
     */
    var compensationType = 0

    /**
     * 号码保护的手机号
     */
    var phoneNumber: String? = ""

    /**
     * elapsedRealtime when this order model was first made; countdownSeconds counts from here.
     */
    private var baseElapsedRealtime = SystemClock.elapsedRealtime()

    fun getBaseElapsedRealtime(): Long = baseElapsedRealtime

    constructor() : super()

    /**
     * Seconds since the order was created, never negative.
     */
    fun getWaitTime(): Int {
        if (createdAtMillis <= 0) return 0
        val seconds = (System.currentTimeMillis() - createdAtMillis) / 1000
        return if (seconds < 0) 0 else seconds.toInt()
    }

    /**
     * 分层提示：路线标题与路线说明中非空的部分
     */
    fun stratifyInfo(): List<String> {
        // Drops nulls and empty strings. For example, routeTitle "A" with routeDesc "" gives
        // ["A"].
        return listOfNotNull(routeTitle, routeDesc).filter { it.isNotEmpty() }
    }

    /**
     * Measures on the elapsed-realtime clock from the base mark, so wall-clock changes do not
     * affect it. The result is not clamped: countdownSeconds 60 after 75 seconds gives -15.
     */
    fun getRemainingSeconds(): Int {
        val elapsedRealtime = (SystemClock.elapsedRealtime() - getBaseElapsedRealtime()) / 1000
        return countdownSeconds - elapsedRealtime.toInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(countdownSeconds)
        // Carrying the base mark keeps the countdown running from its original start instead of
        // restarting when the model is rebuilt from a Parcel.
        dest.writeLong(baseElapsedRealtime)
        dest.writeString(contactPhone)
        dest.writeParcelable(servicer, flags)
        dest.writeInt(cancelType)
        dest.writeTypedList(commonQuestions)
        dest.writeInt(refundStatus2)
        dest.writeInt(evaluateStatus2)
        dest.writeString(remark4)
        dest.writeString(unpaidDropFlag)
        dest.writeInt(compensationType)
        dest.writeString(phoneNumber)
        // The ad, charge and shop beans are not Parcelable, so they go as their JSON.
        val gson = Gson()
        dest.writeString(gson.toJson(extraInfo))
        dest.writeString(gson.toJson(chargeInfo))
        dest.writeString(gson.toJson(tipInfo))
    }

    constructor(parcel: Parcel) : super(parcel) {
        countdownSeconds = parcel.readInt()
        baseElapsedRealtime = parcel.readLong()
        contactPhone = parcel.readString()
        // Uses OrderServicerModel's class loader to find the CREATOR for the nested servicer.
        servicer = parcel.readParcelable(OrderServicerModel::class.java.getClassLoader())
        cancelType = parcel.readInt()
        commonQuestions =
            parcel.createTypedArrayList(CommonQuestionBean.CREATOR) ?: ArrayList()
        refundStatus2 = parcel.readInt()
        evaluateStatus2 = parcel.readInt()
        remark4 = parcel.readString()
        unpaidDropFlag = parcel.readString()
        compensationType = parcel.readInt()
        phoneNumber = parcel.readString()
        val gson = Gson()
        // Reads the JSON strings back with Gson in the order they were written: ad, charge, then
        // shop bean.
        extraInfo = gson.fromJson(parcel.readString(), OrderAdInfo::class.java)
        chargeInfo = gson.fromJson(parcel.readString(), ChargeInfo::class.java)
        tipInfo = gson.fromJson(parcel.readString(), ShopBean::class.java)
    }

    override fun describeContents(): Int {
        return 0
    }

    class OrderModelCreator : Parcelable.Creator<OrderModel> {
        override fun createFromParcel(source: Parcel): OrderModel {
            return OrderModel(source)
        }

        override fun newArray(size: Int): Array<OrderModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = OrderModelCreator()
    }
}
