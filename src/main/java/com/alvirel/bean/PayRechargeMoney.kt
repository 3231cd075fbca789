/*
 * Request bean for a recharge payment. buildRequestBody passes "2006" to RequestBodyBuilder and
 * then adds netPayType, needPayMoney, privilegeId and enterpriseId in that order. The Gson names
 * map the JSON keys to these properties. Parcelling carries only privilegeId and privilegeState.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

class PayRechargeMoney() : BaseRequestBean(), Parcelable {
    @SerializedName(value = "enterpriseID")
    var enterpriseId = 0
    /**
     * 支付总金额
     */
    @SerializedName(value = "needPayMoney")
    var needPayMoney: String? = "0"
    @SerializedName(value = "privilegeID")
    var privilegeId: String? = "0"
        /**
         * Outside this class, privilegeId can be changed only through setPrivilege.
         */
        private set
    /**
     * 0:不使用特权 1：使用了特权
     */
    var privilegeState = 0

    /**
     * 网络支付类型
     */
    @SerializedName(value = "netPayType")
    var netPayType = 0

    /**
     * Reads privilegeId and then privilegeState, mirroring the order in writeToParcel.
     */
    protected constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString()
        privilegeState = parcel.readInt()
    }

    override fun buildRequestBody(): String {
        val requestBodyBuilder = RequestBodyBuilder("2006")
        requestBodyBuilder.add(netPayType)
        requestBodyBuilder.add(needPayMoney)
        requestBodyBuilder.add(privilegeId)
        requestBodyBuilder.add(enterpriseId)

        return requestBodyBuilder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(privilegeId)
        dest.writeInt(privilegeState)
    }

    /**
     * Any model other than 0 marks the privilege as used. For example, model 3 gives state 1 and
     * model 0 gives state 0. The id is stored as given, null included.
     */
    fun setPrivilege(privilegeId: String?, model: Int) {
        this.privilegeId = privilegeId
        if (model == 0) {
            privilegeState = 0
        } else {
            privilegeState = 1
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayRechargeMoney> {
            override fun createFromParcel(source: Parcel): PayRechargeMoney? {
                return PayRechargeMoney(source)
            }

            override fun newArray(size: Int): Array<PayRechargeMoney?> {
                return arrayOfNulls(size)
            }
        }
    }
}
