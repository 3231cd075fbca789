/*
 * Request bean for extra payments on an order. buildRequestBody passes "2046" to
 * RequestBodyBuilder and adds nine positional values. businessTypeName maps the businessType code
 * to a display label. Parcelling carries eight fields in a fixed order. payMoney, payType and
 * enterpriseId are not in the parcel, so after unparcelling they hold their defaults "0", -1 and
 * 0. The class is open and has a protected Parcel constructor, so subclasses can reuse the same
 * read order.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

open class PaySpecialMoneyModel() : BaseRequestBean(), Parcelable {

    @SerializedName(value = "orderID")
    var orderId: String? = "0"

    @SerializedName(value = "payMoney")
    var payMoney: String? = "0"

    @SerializedName(value = "payType")
    var payType = -1

    /**
     * the business type
     */
    @SerializedName(value = "businessType")
    var businessType: String? = "0"

    /**
     * 加时费用
     */
    @SerializedName(value = "addMinitus")
    var addMinitus: String? = "0"

    /**
     * 备注说明
     */
    @SerializedName(value = "extendedNote")
    var extendedNote: String? = ""

    /**
     * 商品对应的令牌
     */
    @SerializedName(value = "goodsPriceToken")
    var goodsPriceToken: String? = ""

    /**
     * payFlag，标示当前支付的请求的标示
     */
    var payFlag = -1

    /**
     * Has no SerializedName and is not added to the request body. Of the code shown, only the
     * parcel reads and writes it.
     */
    var extendedInfo: String? = ""

    @SerializedName(value = "extendedID")
    var extendedId = 0

    @SerializedName(value = "enterpriseID")
    var enterpriseId = 0

    /**
     * Reads eight values in exactly the order writeToParcel writes them: orderId, payFlag,
     * businessType, extendedId, addMinitus, extendedNote, extendedInfo, goodsPriceToken.
     */
    protected constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        payFlag = parcel.readInt()
        businessType = parcel.readString()
        extendedId = parcel.readInt()
        addMinitus = parcel.readString()
        extendedNote = parcel.readString()
        extendedInfo = parcel.readString()
        goodsPriceToken = parcel.readString()
    }

    /**
     * The position of each value is its meaning, so the order orderId, payMoney, payType,
     * businessType, addMinitus, enterpriseId, extendedId, extendedNote, goodsPriceToken must stay
     * fixed.
     */
    override fun buildRequestBody(): String {
        val builder = RequestBodyBuilder("2046")
        builder.add(orderId)
        builder.add(payMoney)
        builder.add(payType)
        builder.add(businessType)
        builder.add(addMinitus)
        builder.add(enterpriseId)
        builder.add(extendedId)
        builder.add(extendedNote)
        builder.add(goodsPriceToken)
        return builder.toString()
    }

    /**
     * Matches businessType by exact string against the BUSINESS_TYPE constants. A null or unknown
     * code such as "13" falls to the default service-fee label.
     */
    val businessTypeName: String
        get() {
            val typeName: String
            typeName = when (businessType) {
                BUSINESS_TYPE_1 -> "普通支付订单"
                BUSINESS_TYPE_2 -> "后付费"
                BUSINESS_TYPE_3 -> "排队延时"
                BUSINESS_TYPE_4 -> "小费"
                BUSINESS_TYPE_5 -> "打赏"
                BUSINESS_TYPE_6 -> "自定义帮帮支付"
                BUSINESS_TYPE_7 -> "发红包"
                BUSINESS_TYPE_8 -> "到付支付跑腿费"
                BUSINESS_TYPE_9 -> "追加费用"
                BUSINESS_TYPE_10 -> "家政追加费用"
                BUSINESS_TYPE_11 -> "帮帮加时"
                BUSINESS_TYPE_12 -> "支付商品费"
                else -> "支付服务费"
            }
            return typeName
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must mirror the Parcel constructor; swapping any two lines would shift
     * every later value read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeInt(payFlag)
        dest.writeString(businessType)
        dest.writeInt(extendedId)
        dest.writeString(addMinitus)
        dest.writeString(extendedNote)
        dest.writeString(extendedInfo)
        dest.writeString(goodsPriceToken)
    }

    /**
     * The codes are strings compared as text, so a value such as "01" does not match
     * BUSINESS_TYPE_1.
     */
    companion object {
        /**
         * 普通支付订单
         */
        const val BUSINESS_TYPE_1 = "1"

        /**
         * 后付费
         */
        const val BUSINESS_TYPE_2 = "2"

        /**
         * 排队延时
         */
        const val BUSINESS_TYPE_3 = "3"

        /**
         * 小费
         */
        const val BUSINESS_TYPE_4 = "4"

        /**
         * 打赏
         */
        const val BUSINESS_TYPE_5 = "5"

        /**
         * 自定义帮帮支付
         */
        const val BUSINESS_TYPE_6 = "6"

        /**
         * 帮帮发红包
         */
        const val BUSINESS_TYPE_7 = "7"

        /**
         * 到付支付跑腿费
         */
        const val BUSINESS_TYPE_8 = "8"

        /**
         * 追加费用
         */
        const val BUSINESS_TYPE_9 = "9"

        /**
         * 家政追加费用
         */
        const val BUSINESS_TYPE_10 = "10"

        /**
         * 帮帮加时
         */
        const val BUSINESS_TYPE_11 = "11"

        /**
         * 支付商品费
         */
        const val BUSINESS_TYPE_12 = "12"
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaySpecialMoneyModel> {
            override fun createFromParcel(source: Parcel): PaySpecialMoneyModel? {
                return PaySpecialMoneyModel(source)
            }

            override fun newArray(size: Int): Array<PaySpecialMoneyModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
