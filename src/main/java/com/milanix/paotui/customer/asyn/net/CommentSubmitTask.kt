package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.bean.PayTypeListBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Asks to reward the rider of an order: with the order's number and the business of the payment
 * (5 a reward), the answer gives the pay types the reward may be paid by ("PayTypeList").
 */
class CommentSubmitTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, false, "", callback) {

    var payTypeListBean: PayTypeListBean? = null
        private set

    fun execute(orderNo: String?, businessType: String?) {
        send(RequestBodyBuilder(TAG).add(orderNo).add(businessType).toString())
    }

    /** A callback of the one-method form, as the additional fee page passes it. */
    constructor(context: Context?, callback: NetCallbacks.Callback?) : this(context, NetCallbacks.wrap(callback))

    /** The same as [payTypeListBean]. */
    val payTypeBean: PayTypeListBean?
        get() = payTypeListBean

    /**
     * Whether a payment of a business kind may be made for the order ([orderNo]), e.g. "9" a fee
     * added to an order in progress (3014); the server answers the pay types or refuses.
     */
    fun submit(orderNo: String?, businessType: String?) {
        payTypeListBean = null
        send(RequestBodyBuilder(FEE_TAG).add(orderNo ?: "").add(businessType ?: "").toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            payTypeListBean = bodyOf(mCode).optJSONObject("PayTypeList")?.let {
                gson.fromJson(it.toString(), PayTypeListBean::class.java)
            }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "9107"
        const val FEE_TAG = "3014"
    }
}
