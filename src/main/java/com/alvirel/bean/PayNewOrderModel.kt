/*
 * Wraps an optional PreCalcCostResult and an optional PayMoneyExtandBean and turns their values
 * into payment data. The getters read single fields and return a fixed default ("0", "", 0 or -1)
 * whenever the wrapped object or the field is null, so callers never handle nulls themselves.
 * buildOrderParams and buildPayParams concatenate those getters into comma-separated positional
 * strings. createPayRecord picks one pay-money source from a PayTypeMoneyModel and builds a
 * PayRequestBean. Parcelling writes the cost result and then the extension bean, and CREATOR reads
 * them back in that order.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.PriceFormatter

/**
 * Both constructor values may be null, so every getter below checks them first.
 */
class PayNewOrderModel(
    private val costResult: PreCalcCostResult?,
    private val extandBean: PayMoneyExtandBean?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR.createFromParcel reads costResult first and extandBean second, so this write order
     * and that read order must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.costResult, flags)
        dest.writeParcelable(this.extandBean, flags)
    }

    /**
     * Falls back to "0" when either costResult or its code is null.
     */
    val costCode: String
        get() = if (costResult != null) {
            costResult.code ?: "0"
        } else "0"

    /**
     * 获取预计时间
     * @return
     */
    fun getCostTime(): Long {
        // Returns 0 when there is no cost result or no time value.
        return costResult?.time ?: 0L
    }

    /**
     * 获取总金额
     * @return
     */
    val totalPrice: String
        get() = if (costResult != null) {
            // Uses "0" only when costResult itself is null; otherwise the value comes from
            // toString() on totalPrice.
            costResult.totalPrice.toString()
        } else {
            "0"
        }

    /**
     * 获取预计距离
     * @return
     */
    fun getCostDistance(): Double {
        // The fallback is a Double, so buildPayParams appends it as "0.0".
        return costResult?.distance ?: 0.00
    }

    /**
     * 反馈发单处需要的参数
     * @param result
     * @return
     */
    fun buildOrderParams(result: PreCalcCostResult?): String {
        // Emits 37 comma-separated positional fields with no trailing comma. Only orderMoney and
        // merchant come from the result argument; the wrapped costResult is not read here. The
        // extension values come from extandBean through the getters below. Most slots are fixed
        // "0", 0 or "" placeholders, and adding, removing or reordering any append shifts every
        // later field.
        val builder = StringBuffer()
        builder.append("2002").append(",")
                .append(18).append(",")
                .append("0").append(",")
                .append(result?.orderMoney ?: "0").append(",")
                .append("0").append(",")
                .append("0").append(",")
                .append("0").append(",")
                .append("").append(",")
                .append(0).append(",")
                .append("0").append(",")
                .append(result?.merchant ?: "").append(",")
                .append("0").append(",")
                .append(0).append(",")
                .append("0").append(",")
                .append(0).append(",")
                .append(0).append(",")
                .append(0).append(",")
                .append("0").append(",")
                .append("0").append(",")
                .append(0).append(",")
                .append("0").append(",")
                .append("0").append(",")
                .append("0").append(",")
                .append(ToastUtils.encode(getExandId)).append(",")//已加密
                .append("0").append(",")
                .append(getExandState).append(",")
                .append("0").append(",")
                .append(getExandKind).append(",")
                .append(getExandCode).append(",")
                .append("0").append(",")
                .append((extandBean?.discount) ?: "0").append(",")
                .append((extandBean?.payUrl) ?: "").append(",")
                .append(extandBean?.limit ?: 0).append(",")
                .append(ToastUtils.encode(extandBean?.tipText)).append(",") //已加密
                .append(getExandType).append(",")
                .append(getExandRemark).append(",")
                .append(getExandNote)
        return builder.toString()
    }


    /**
     * Chooses which amount becomes payDetailId and sets payMoneyType to match: 0 for balance, 1
     * for cash, 2 for coupon.
     */
    fun createPayRecord(payType: Int, model: PayTypeMoneyModel): PayRequestBean {
        var payDetailId = model.balance
        // 默认余额，1=cash，2=coupon
        var payMoneyType = 0
        // Cash is checked before coupon, so when PriceFormatter.isValid accepts both, cash wins
        // with type 1. Balance is kept with type 0 only when neither is accepted.
        if (PriceFormatter.isValid(model.cash)) {
            payDetailId = model.cash
            payMoneyType = 1
        } else if (PriceFormatter.isValid(model.coupon)) {
            payDetailId = model.coupon
            payMoneyType = 2
        }
        // A null payDetailId is sent as "". The merchant and extension id come from the wrapped
        // beans, not from the model.
        return PayRequestBean(costMerchant, "0", payType, payMoneyType,
                payDetailId ?: "", getExandId)
    }

    /**
     * 反馈选择支付方式时候的页面参数
     * @param payType
     * @param extandTag
     * @param payTypeModel
     * @return
     */
    fun buildPayParams(
        payType: Int,
        extandTag: Int,
        payTypeModel: PayTypeMoneyModel,
    ): String {
        // Also emits 37 positional fields. It mixes the cost getters, the payTypeModel amounts,
        // the caller's payType and extandTag, and the extension getters. Fields 3 and 4 are the
        // distance and the total. The last seven fields match the tail of buildOrderParams, and
        // the encoded extension id sits at field 24 in both strings.
        val builder = StringBuffer()
        builder.append("2002").append(",")
                .append(payType).append(",")
                .append(getCostDistance()).append(",") //距离
                .append(totalPrice).append(",") //金额
                .append(payTypeModel.balance).append(",")
                .append(payTypeModel.cash).append(",")
                .append(payTypeModel.coupon).append(",")
                .append(costSignature).append(",")
                .append(costMemo).append(",")
                .append(costPayType).append(",")
                .append(costMerchant).append(",")
                .append(getExandAmount).append(",")
                .append(extandTag).append(",")
                .append(payTypeModel.discount).append(",")
                .append(0).append(",")
                .append(0).append(",")
                .append(0).append(",")
                .append(payTypeModel.point).append(",")
                .append(costCode).append(",")
                .append(getCostTime()).append(",")
                .append(payTypeModel.deposit).append(",")
                .append(payTypeModel.total).append(",")
                .append(getExandPayNote).append(",")
                .append(ToastUtils.encode(getExandId)).append(",") //已加密
                .append(getExandTitle).append(",")
                .append(getExandState).append(",")
                .append(getExandCount).append(",")
                .append(getExandKind).append(",")
                .append(getExandCode).append(",")
                .append(getExandSuffix).append(",")
                .append(extandBean?.discount ?: "0").append(",")
                .append(extandBean?.payUrl ?: "").append(",")
                .append(extandBean?.limit ?: 0).append(",")
                .append(ToastUtils.encode(extandBean?.tipText)).append(",") //已加密
                .append(getExandType).append(",")
                .append(getExandRemark).append(",")
                .append(getExandNote)
        return builder.toString()
    }

    /**
     * Returns 0 only when costResult is null; otherwise it returns withMap as given.
     */
    val costWithMap: Int
        get() = if (costResult != null) {
            costResult.withMap
        } else 0

    //获取消费方式
    val costPayType: String
        get() = if (costResult != null) {
            costResult.payType ?: "0"
        } else {
            "0"
        }

    //获取支持商信息
    val costMerchant: String
        get() = if (costResult != null) {
            costResult.merchant ?: ""
        } else {
            ""
        }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an empty memo also gives "0". The
     * value returned is never null even though the type allows it.
     */
    val costMemo: String?
        get() = if (costResult != null && !TextUtils.isEmpty(costResult.memo)) {
            costResult.memo
        } else "0"

    //备注信息
    val costDescription: String
        get() = if (costResult != null) {
            costResult.description ?: ""
        } else {
            ""
        }

    val costRemark: String
        get() = if (costResult != null) {
            costResult.remark ?: ""
        } else {
            ""
        }

    /**
     * 拼接 "x,y|x,y" 后编码
     * @return
     */
    val costSignature: String
        get() {
            // Joins the coordinates as "fromX,fromY|toX,toY" and passes the result through
            // ToastUtils.encode. For a start point (a,b) and an end point (c,d), the text before
            // encoding is "a,b|c,d". It is "" when there is no cost result.
            return if (costResult != null) {
                val builder = StringBuffer()
                builder.append(costResult.fromX).append(",")
                        .append(costResult.fromY).append("|")
                        .append(costResult.toX).append(",")
                        .append(costResult.toY)
                ToastUtils.encode(builder.toString())
            } else ""
        }

    val costReference: String
        get() = if (costResult != null) {
            costResult.reference ?: "0"
        } else {
            "0"
        }

    /**
     * Uses -1 rather than 0 when absent, so a missing result can be told apart from category 0.
     */
    val costCategory: Int
        get() = if (costResult != null) {
            costResult.category
        } else {
            -1
        }

    /**
     * Reads hint. createPayRecord uses this value raw, while both builders pass it through
     * ToastUtils.encode.
     */
    val getExandId: String
        get() = if (extandBean != null) {
            extandBean.hint ?: ""
        } else {
            ""
        }

    val getExandPayNote: String
        get() = if (extandBean != null) {
            extandBean.money ?: ""
        } else {
            ""
        }

    val getExandAmount: String
        get() = if (extandBean != null) {
            extandBean.couponMoney ?: "0"
        } else {
            "0"
        }

    val getExandContent: String
        get() = if (extandBean != null) {
            extandBean.desc ?: ""
        } else {
            ""
        }

    val getExandExtra: String
        get() = if (extandBean != null) {
            extandBean.remark ?: ""
        } else {
            ""
        }

    /**
     * Reads count. Several getters here read fields with other names: Flag reads stage, Kind reads
     * status, Count reads level, Limit reads state, Code reads rank, Quota reads payMode and Rate
     * reads weight.
     */
    val getExandState: Int
        get() = if (extandBean != null) {
            extandBean.count
        } else {
            0
        }

    val getExandFlag: Int
        get() = if (extandBean != null) {
            extandBean.stage
        } else {
            0
        }

    /**
     * Private, and read only by the two builders as their final field.
     */
    private val getExandNote: String
        get() = if (extandBean != null) {
            extandBean.note ?: ""
        } else {
            ""
        }

    val getExandKind: Int
        get() = if (extandBean != null) {
            extandBean.status
        } else {
            0
        }

    val getExandCount: Int
        get() = if (extandBean != null) {
            extandBean.level
        } else {
            0
        }

    /**
     * Defaults to -1, unlike the other Int getters on the extension bean, which default to 0.
     */
    val getExandLimit: Int
        get() = if (extandBean != null) {
            extandBean.state
        } else {
            -1
        }

    //获取附加标题
    val getExandTitle: String
        get() = if (extandBean != null) {
            extandBean.name ?: ""
        } else {
            ""
        }

    //获取附加后缀
    val getExandSuffix: String
        get() = if (extandBean != null) {
            extandBean.subTitle ?: ""
        } else {
            ""
        }

    val getExandCode: Int
        get() = if (extandBean != null) {
            extandBean.rank
        } else {
            0
        }

    val getExandQuota: Int
        get() = if (extandBean != null) {
            extandBean.payMode
        } else {
            0
        }

    val getExandRate: Int
        get() = if (extandBean != null) {
            extandBean.weight
        } else {
            0
        }

    /**
     * Reads iconUrl and fills the next-to-last field of both builders.
     */
    private val getExandRemark: String
        get() = if (extandBean != null) {
            extandBean.iconUrl ?: ""
        } else {
            ""
        }

    /**
     * Reads tag and fills field 35 of both builders.
     */
    private val getExandType: Int
        get() = if (extandBean != null) {
            extandBean.tag
        } else {
            0
        }

    /**
     * Reads mode, or 0 when there is no extension bean.
     */
    fun getExandLevel(): Int {
        return if (extandBean != null) {
            extandBean.mode
        } else {
            0
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayNewOrderModel> {
            // Each nested value is read with its own class's loader, so either one may come back
            // null. The constructor accepts null for both.
            override fun createFromParcel(source: Parcel): PayNewOrderModel? {
                return PayNewOrderModel(source.readParcelable(PreCalcCostResult::class.java.classLoader),
                        source.readParcelable(PayMoneyExtandBean::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<PayNewOrderModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
