package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.bean.PayTypeListBean
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.model.BalanceInfo

/**
 * Loads what the recharge page offers for an enterprise id: the pay types a recharge may use
 * ("PayTypeList") and the balance with the recharge amounts ("BalanceInfo").
 */
class PayTypeTask(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, true, true, "", callback) {

    var payTypeListBean: PayTypeListBean? = null
        private set

    var payInfo: BalanceInfo? = null
        private set

    fun requestWithId(enterpriseId: String?): PayTypeTask {
        send(RequestBodyBuilder(TAG).add(enterpriseId ?: "0").toString())
        return this
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            payTypeListBean = body.optJSONObject("PayTypeList")?.let { gson.fromJson(it.toString(), PayTypeListBean::class.java) }
            payInfo = body.optJSONObject("BalanceInfo")?.let { gson.fromJson(it.toString(), BalanceInfo::class.java) }
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "2005"
    }
}
