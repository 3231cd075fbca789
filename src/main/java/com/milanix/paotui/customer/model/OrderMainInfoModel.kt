/*
 * Holds the details of one order as mutable properties and passes it between Android components
 * through a Parcel. writeToParcel first lets BaseOrderModel write its own data, then writes this
 * class's fields in a fixed sequence. The Parcel constructor calls the BaseOrderModel Parcel
 * constructor, then reads the same fields back in that same sequence. Because of this, the read
 * list and the write list must change together, entry by entry, with matching types. Android
 * rebuilds instances through the companion CREATOR, which delegates to the Parcel constructor.
 * Properties marked as not written come back from a round trip holding their declared defaults.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.bean.OrderImgBean
import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.bean.ShareFreeButtonModel

/**
 * Declared open so subclasses can build on it. A subclass that parcels extra data has to call
 * super.writeToParcel and super(in) so that this class's section stays in step.
 */
open class OrderMainInfoModel : BaseOrderModel {
    var orderId: String? = null
    var orderNumber: String? = null
    var orderStatusName: String? = null
    var orderTypeName: String? = null
    var orderCategoryName: String? = null
    var orderCreateTime: String? = null
    var receiverName: String? = null
    var receiverPhone: String? = null

    var senderName: String? = null
    var senderPhone: String? = null
    /**
     * The empty-string default applies only to objects built with the no-argument constructor.
     * After unparceling, this holds whatever was written, which can be null.
     */
    var senderAddress: String? = ""
    var receiverAddress: String? = null
    var remark2: String? = null
    var goodsName: String? = null
    var goodsQuantity
            = 0

    var goodsDescription: String? = null
    var payMode
            = 0

    var payStatus
            = 0

    var cancelReason: String? = null
    var serviceType
            = 0

    var pickupCode: String? = null
    var addressNote: String? = ""
    var distance
            = 0.0

    var expectDeliveryTime: String? = ""

    var orderSource
            = 0


    /**
     * Starts at 1 rather than 0. Code that checks for an unset value should not test for zero
     * here.
     */
    var deliveryMode
            = 1

    var urgentLevel
            = 0

    var tipFee
            = 0

    var totalPrice
            = 0.0


    var pickupNote: String? = null

    var deliveryNote: String? = null

    var cancelStatus
            = 1

    var insuranceFee
            = 0.0

    var durationMinutes
            = 0

    var createdAtMillis
            = 0L

    var evaluateStatus: Int = 0
    var serviceName: String? = null
    var serviceIcon: String? = null
    var promotionText: String? = null
    var couponAmount
            = 0.0

    var extraFeeText: String? = null

    var statusText: String? = null

    var statusDesc: String? = null

    var statusTip: String? = ""

    var refundStatus
            = 0

    var paidStatus
            = 0


    var payChannel: String? = null

    var deliveryEta: String? = null
    var returnReason: String? = null
    /**
     * Written with writeTypedArray and read with createTypedArray, so a null array survives the
     * round trip as null rather than becoming an empty array.
     */
    var freeShareButtons: Array<ShareFreeButtonModel>? = null
    var shareTitle: String? = null
    var shareButtons: Array<ShareFreeButtonModel>? = null

    var shareStatus: Int = 0


    /**
     * Uses -1 as its unset value, unlike most of the other Int fields, which start at 0.
     */
    var orderLevel = -1


    var cancelDesc: String? = null

    var insuranceStatus: Int = 0

    var insuranceDesc: String? = null

    var voucherCount: Int = 0

    var voucherDesc: String? = null

    var voucherStatus: Int = 0

    var voucherText: String? = null

    /**
     * Both image lists use writeTypedList and createTypedArrayList, so null stays null. The
     * elements are rebuilt through OrderImgBean.CREATOR.
     */
    var imageList: ArrayList<OrderImgBean>? = null
    var extraImageList: ArrayList<OrderImgBean>? = null

    // Not written to the parcel
    var otherImageList: ArrayList<OrderImgBean>? = null

    var riderName: String? = null

    var riderStatus: Int = 0

    var riderPhone: String? = null
    var riderCompany: String? = null

    var riderAvatar: String? = null

    var riderCount: Int = 0

    var exchangeCode: String? = null

    var updatedAtMillis
            = 0L

    var expireAtMillis
            = 0L
    var orderTypeCode
            = 0
    var orderTypeText: String? = null
    var distanceLevel = 0
    var orderSourceCode = 0
    var serviceCode: String? = ""
    /**
     * Defaults to 20, but only until the Parcel constructor overwrites it with the parcelled
     * value.
     */
    var maxWaitMinutes = 20
    var tipLevel = 0
    var tipStatus = 0
    var estimatedFee = 0.0
    /**
     * Travels as a nested Parcelable, and null is allowed. Its class must stay Parcelable for
     * writeParcelable and readParcelable to work.
     */
    var commentInfos: OrderCommentInfos? = null
    var addressDesc: String? = ""
    var deliveryAddressDesc: String? = ""
    var commentFlag = 0

    var reviewLevel = 1
    /**
     * A non-null String. The Parcel constructor falls back to "0" if the parcel holds null, which
     * keeps the non-null type true.
     */
    var payStatusCode: String = "0"

    var pointsAmount = 0

    // Not written to the parcel
    var extraStatus = 0

    /**
     * Same non-null rule as payStatusCode: a null read from the parcel becomes "0".
     */
    var hintCode: String = "0"

    var lastRouteStatus = 0

    var routeDesc: String? = ""

    var routeLevel = 0

    var routeTitle: String? = ""

    // Not written to the parcel
    var extraType = 0

    /**
     * Nullable nested Parcelable. It is read with the class loader of OrderAfterSalesButtonInfo.
     */
    var afterSalesButtonInfo: OrderAfterSalesButtonInfo? = null

    var priceItems: ArrayList<PriceInfoItem>? = null

    var priceCount = 0

    var priceStatus = 0
    /**
     * Non-null, like priceTip. A null read from the parcel is replaced by "" so the declared type
     * holds.
     */
    var priceNote: String = ""
    var priceTip: String = ""


    /**
     * Starts at -1, which separates an object that was never filled from one that carries a real
     * version.
     */
    var priceVersion = -1

    /**
     * Leaves every property at its declared default. Callers then assign the fields they have.
     */
    constructor()

    // Reads fields in the same order as writeToParcel writes them
    constructor(`in`: Parcel) : super(`in`) {
        // By this point, super(in) has already consumed BaseOrderModel's section, so reading
        // starts right where writeToParcel began writing this class's fields.
        this.orderId = `in`.readString()
        orderNumber = `in`.readString()
        orderStatusName = `in`.readString()
        orderTypeName = `in`.readString()
        orderCategoryName = `in`.readString()
        orderCreateTime = `in`.readString()
        receiverName = `in`.readString()
        receiverPhone = `in`.readString()
        senderName = `in`.readString()
        senderPhone = `in`.readString()
        senderAddress = `in`.readString()
        receiverAddress = `in`.readString()
        remark2 = `in`.readString()
        goodsName = `in`.readString()
        // Each read must use the same primitive type as its matching write. For example, reading
        // goodsQuantity with readLong instead of readInt would shift every later field.
        goodsQuantity = `in`.readInt()
        goodsDescription = `in`.readString()
        this.payMode = `in`.readInt()
        payStatus = `in`.readInt()
        cancelReason = `in`.readString()
        serviceType = `in`.readInt()
        pickupCode = `in`.readString()
        addressNote = `in`.readString()
        distance = `in`.readDouble()
        expectDeliveryTime = `in`.readString()
        orderSource = `in`.readInt()
        deliveryMode = `in`.readInt()
        urgentLevel = `in`.readInt()
        tipFee = `in`.readInt()
        totalPrice = `in`.readDouble()
        pickupNote = `in`.readString()
        deliveryNote = `in`.readString()
        cancelStatus = `in`.readInt()
        insuranceFee = `in`.readDouble()
        durationMinutes = `in`.readInt()
        createdAtMillis = `in`.readLong()
        evaluateStatus = `in`.readInt()
        serviceName = `in`.readString()
        serviceIcon = `in`.readString()
        promotionText = `in`.readString()
        couponAmount = `in`.readDouble()
        extraFeeText = `in`.readString()
        statusText = `in`.readString()
        statusDesc = `in`.readString()
        statusTip = `in`.readString()
        refundStatus = `in`.readInt()
        paidStatus = `in`.readInt()
        payChannel = `in`.readString()
        orderLevel = `in`.readInt()
        deliveryEta = `in`.readString()
        returnReason = `in`.readString()
        // Must match the writeTypedArray call at the same position. A length of -1 in the parcel
        // produces null here.
        freeShareButtons = `in`.createTypedArray<ShareFreeButtonModel>(ShareFreeButtonModel.CREATOR)
        shareTitle = `in`.readString()
        shareButtons = `in`.createTypedArray<ShareFreeButtonModel>(ShareFreeButtonModel.CREATOR)
        shareStatus = `in`.readInt()
        cancelDesc = `in`.readString()
        insuranceStatus = `in`.readInt()
        insuranceDesc = `in`.readString()
        voucherCount = `in`.readInt()
        voucherDesc = `in`.readString()
        voucherStatus = `in`.readInt()
        voucherText = `in`.readString()
        imageList = `in`.createTypedArrayList<OrderImgBean>(OrderImgBean.CREATOR)
        extraImageList = `in`.createTypedArrayList<OrderImgBean>(OrderImgBean.CREATOR)
        riderName = `in`.readString()
        riderStatus = `in`.readInt()
        riderPhone = `in`.readString()
        riderCompany = `in`.readString()
        riderAvatar = `in`.readString()
        riderCount = `in`.readInt()
        exchangeCode = `in`.readString()
        updatedAtMillis = `in`.readLong()
        expireAtMillis = `in`.readLong()
        orderTypeCode = `in`.readInt()
        orderTypeText = `in`.readString()
        distanceLevel = `in`.readInt()
        orderSourceCode = `in`.readInt()
        serviceCode = `in`.readString()
        maxWaitMinutes = `in`.readInt()
        tipLevel = `in`.readInt()
        tipStatus = `in`.readInt()
        estimatedFee = `in`.readDouble()
        // Passing the class's own class loader lets readParcelable find the right CREATOR. A null
        // written by writeParcelable reads back as null.
        commentInfos = `in`.readParcelable(OrderCommentInfos::class.java.getClassLoader())
        addressDesc = `in`.readString()
        deliveryAddressDesc = `in`.readString()
        commentFlag = `in`.readInt()
        reviewLevel = `in`.readInt()
        // readString returns a nullable String, so the elvis operator is needed to assign it to
        // the non-null payStatusCode.
        payStatusCode = `in`.readString() ?: "0"
        pointsAmount = `in`.readInt()
        hintCode = `in`.readString() ?: "0"
        lastRouteStatus = `in`.readInt()
        routeDesc = `in`.readString()
        routeLevel = `in`.readInt()
        routeTitle = `in`.readString()
        afterSalesButtonInfo = `in`.readParcelable(OrderAfterSalesButtonInfo::class.java.getClassLoader())
        priceItems = `in`.createTypedArrayList<PriceInfoItem>(PriceInfoItem.CREATOR)
        priceCount = `in`.readInt()
        priceStatus = `in`.readInt()
        // priceNote and priceTip are the last strings read. priceVersion, read last of all,
        // matches the final writeInt.
        priceNote = `in`.readString() ?: ""
        priceTip = `in`.readString() ?: ""
        priceVersion = `in`.readInt()
    }

    /**
     * Writes every parcelled field in the exact order the Parcel constructor reads it. Adding a
     * field means inserting a write here and a read there at the same relative position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The base class's data has to come first because the Parcel constructor hands the parcel
        // to super(in) before reading anything of its own.
        super.writeToParcel(dest, flags)
        dest.writeString(orderId)
        dest.writeString(orderNumber)
        dest.writeString(orderStatusName)
        dest.writeString(orderTypeName)
        dest.writeString(orderCategoryName)
        dest.writeString(orderCreateTime)
        dest.writeString(receiverName)
        dest.writeString(receiverPhone)
        dest.writeString(senderName)
        dest.writeString(senderPhone)
        dest.writeString(senderAddress)
        dest.writeString(receiverAddress)
        dest.writeString(remark2)
        dest.writeString(goodsName)
        dest.writeInt(goodsQuantity)
        dest.writeString(goodsDescription)
        dest.writeInt(this.payMode)
        dest.writeInt(payStatus)
        dest.writeString(cancelReason)
        dest.writeInt(serviceType)
        dest.writeString(pickupCode)
        dest.writeString(addressNote)
        dest.writeDouble(distance)
        dest.writeString(expectDeliveryTime)
        dest.writeInt(orderSource)
        dest.writeInt(deliveryMode)
        dest.writeInt(urgentLevel)
        dest.writeInt(tipFee)
        dest.writeDouble(totalPrice)
        dest.writeString(pickupNote)
        dest.writeString(deliveryNote)
        dest.writeInt(cancelStatus)
        dest.writeDouble(insuranceFee)
        dest.writeInt(durationMinutes)
        dest.writeLong(createdAtMillis)
        dest.writeInt(evaluateStatus)
        dest.writeString(serviceName)
        dest.writeString(serviceIcon)
        dest.writeString(promotionText)
        dest.writeDouble(couponAmount)
        dest.writeString(extraFeeText)
        dest.writeString(statusText)
        dest.writeString(statusDesc)
        dest.writeString(statusTip)
        dest.writeInt(refundStatus)
        dest.writeInt(paidStatus)
        dest.writeString(payChannel)
        dest.writeInt(orderLevel)
        dest.writeString(deliveryEta)
        dest.writeString(returnReason)
        // writeTypedArray writes -1 for a null array. Otherwise it writes the length followed by
        // each element via its own writeToParcel with these flags.
        dest.writeTypedArray(freeShareButtons, flags)
        dest.writeString(shareTitle)
        dest.writeTypedArray(shareButtons, flags)
        dest.writeInt(shareStatus)
        dest.writeString(cancelDesc)
        dest.writeInt(insuranceStatus)
        dest.writeString(insuranceDesc)
        dest.writeInt(voucherCount)
        dest.writeString(voucherDesc)
        dest.writeInt(voucherStatus)
        dest.writeString(voucherText)
        // writeTypedList takes no flags argument. A null list is written as -1 and read back as
        // null.
        dest.writeTypedList(imageList)
        dest.writeTypedList(extraImageList)
        dest.writeString(riderName)
        dest.writeInt(riderStatus)
        dest.writeString(riderPhone)
        dest.writeString(riderCompany)
        dest.writeString(riderAvatar)
        dest.writeInt(riderCount)
        dest.writeString(exchangeCode)
        dest.writeLong(updatedAtMillis)
        dest.writeLong(expireAtMillis)
        dest.writeInt(orderTypeCode)
        dest.writeString(orderTypeText)
        dest.writeInt(distanceLevel)
        dest.writeInt(orderSourceCode)
        dest.writeString(serviceCode)
        dest.writeInt(maxWaitMinutes)
        dest.writeInt(tipLevel)
        dest.writeInt(tipStatus)
        dest.writeDouble(estimatedFee)
        // writeParcelable also writes the class name, and it accepts null. That is why the
        // constructor can read this back with readParcelable.
        dest.writeParcelable(commentInfos, flags)
        dest.writeString(addressDesc)
        dest.writeString(deliveryAddressDesc)
        dest.writeInt(commentFlag)
        dest.writeInt(reviewLevel)
        dest.writeString(payStatusCode)
        dest.writeInt(pointsAmount)
        dest.writeString(hintCode)
        dest.writeInt(lastRouteStatus)
        dest.writeString(routeDesc)
        dest.writeInt(routeLevel)
        dest.writeString(routeTitle)
        dest.writeParcelable(afterSalesButtonInfo, flags)
        dest.writeTypedList(priceItems)
        dest.writeInt(priceCount)
        dest.writeInt(priceStatus)
        dest.writeString(priceNote)
        dest.writeString(priceTip)
        // After this last write, the parcel's data position sits at the end of this object.
        // Anything a subclass writes next has to be read after the constructor finishes.
        dest.writeInt(priceVersion)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds OrderMainInfoModel only. A subclass that adds parcelled fields needs its own
     * creator, or its extra data will not be read.
     */
    class Creator :
        Parcelable.Creator<OrderMainInfoModel?> {
        override fun createFromParcel(`in`: Parcel): OrderMainInfoModel {
            return OrderMainInfoModel(`in`)
        }

        override fun newArray(size: Int): Array<OrderMainInfoModel?> {
            // Returns an array filled with nulls, which is why the element type is nullable.
            return arrayOfNulls<OrderMainInfoModel?>(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field. Android looks up a static field named
         * CREATOR when it unparcels this class.
         */
        @JvmField
        val CREATOR = Creator()

        @Deprecated("替换为orderAfterSalesButtonInfo")
        @JvmStatic
        fun deprecatedPlaceholder() {
        }
    }
}
